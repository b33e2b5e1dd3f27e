package com.brivotia.fruit.function.sku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private ArrayList<View> views;

	public static class ViewHolder {
		public TextView tv_name, tv_date, tv_comment;
	}

	public CommentAdapter(Context context, ArrayList<View> views) {
		this.views = views;
	}

	public int getCount() {
		return views.size();
	}

	public Object getItem(int position) {
		return views.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return views.get(position);
	}
}
