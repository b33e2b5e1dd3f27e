package com.brivotia.fruit.function.tuan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivotia.fruit.function.tuanvo.TuxedoVo;

import java.util.ArrayList;

public class TuxedoAdapter extends BaseAdapter {
	private ArrayList<TuxedoVo> list;

	public TuxedoAdapter(ArrayList<TuxedoVo> list, TuxedoActivity activity) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
