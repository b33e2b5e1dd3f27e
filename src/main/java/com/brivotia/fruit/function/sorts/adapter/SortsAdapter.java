/*
 * List adapter that shows each SortsVO's name as a row and highlights the row at selectedPosition.
 * setSelectPos changes that position, which starts at 0. Every getView call inflates a fresh row
 * and ignores convertView.
 */
package com.brivotia.fruit.function.sorts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotia.fruit.R;
import com.brivotia.fruit.entity.SortsVO;

import java.util.ArrayList;

public class SortsAdapter extends BaseAdapter implements View.OnClickListener {

	Context context;
	/**
	 * A value of -1 turns highlighting off. A new value shows only when the list redraws its rows.
	 */
	int selectedPosition = 0;
	int last_item;
	LayoutInflater inflater;

	private ArrayList<SortsVO> sortsList;

	public SortsAdapter(Context context, ArrayList<SortsVO> sortsList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.sortsList = sortsList;
	}

	@Override
	public int getCount() {
		return sortsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the SortsVO.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A new row is inflated on every call, so the ViewHolder stored as the tag is never read
		// back here.
		convertView = inflater.inflate(
				R.layout.sorts_item, null);

		holder = new ViewHolder();
		holder.layout = (RelativeLayout) convertView.findViewById(R.id.ll_item);
		holder.tv = (TextView) convertView.findViewById(R.id.tv_tag);
		holder.iv_cur=(ImageView) convertView.findViewById(R.id.iv_cur);
		holder.tv.setText(sortsList.get(position).getName());

		convertView.setTag(holder);
		
		holder.tv.setTextColor(Color.DKGRAY);
		// The selected row gets pink text on a white background; every other row keeps the dark
		// gray text set above.
		if (selectedPosition != -1 && selectedPosition == position) {
			holder.tv.setTextColor(0xFFFF74A4);
			holder.layout.setBackgroundColor(Color.WHITE);
			holder.iv_cur.setVisibility(View.INVISIBLE);
		} else {
			// The alpha byte of this color int is zero, so the background is fully transparent.
			holder.layout.setBackgroundColor(0x3E3A39);
			holder.iv_cur.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public void setSelectPos(int pos) {
		this.selectedPosition = pos;
	}
	
	 public static class ViewHolder {
        public TextView tv;
        public RelativeLayout layout;
        public ImageView iv_cur;
	}

	@Override
	public void onClick(View v) {
	}

}
