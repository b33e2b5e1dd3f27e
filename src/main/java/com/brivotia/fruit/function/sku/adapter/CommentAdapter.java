/*
 * Hands back row views that the caller has already built, from a list it fills. getView ignores
 * convertView and returns the stored view at each position, so nothing is recycled and every row
 * stays in memory.
 */
package com.brivotia.fruit.function.sku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Comment rows of the goods detail. CommonSkuActivity builds the rows (comment_item, or one
 * no_comment row).
 */
public class CommentAdapter extends BaseAdapter {
	Context context;
	private ArrayList<View> views;

	public CommentAdapter(Context context, ArrayList<View> views) {
		this.context = context;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object getItem(int position) {
		return views.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return views.get(position);
	}

	/**
	 * Holds the three text views of a comment row. This adapter itself never uses it.
	 */
	public static class ViewHolder {
		public TextView tv_name, tv_date, tv_comment;
	}
}
