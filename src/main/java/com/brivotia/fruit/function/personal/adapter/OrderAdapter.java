package com.brivotia.fruit.function.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivotia.fruit.entity.OrderVO;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {
	private ArrayList<OrderVO> orderList;

	public OrderAdapter(Context context, ArrayList<OrderVO> orderList, Handler handler) {
		this.orderList = orderList;
	}

	public int getCount() {
		return orderList.size();
	}

	public Object getItem(int position) {
		return orderList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
