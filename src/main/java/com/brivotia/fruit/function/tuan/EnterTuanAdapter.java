/*
 * Shows group-buy deals in a ListView: getView turns each TuanMainVo into a tab1_item row with its
 * people count and price, plus an image loaded asynchronously through Universal Image Loader with
 * MainActivity.options. The list is kept by reference, so TuanMainActivity appends to its own list
 * and calls notifyDataSetChanged to show new rows.
 */
package com.brivotia.fruit.function.tuan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.entity.TuanMainHolder;
import com.brivotia.fruit.function.tuanvo.TuanMainVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * List adapter for group-buy entries.
 */
public class EnterTuanAdapter extends BaseAdapter {
	ArrayList<TuanMainVo> mtList;
	TuanMainActivity tuan_activity;

	LayoutInflater inflater;
	int selectedPosition = 0;

	public EnterTuanAdapter(ArrayList<TuanMainVo> mtList,
			TuanMainActivity tuan_activity) {
		super();
		this.mtList = mtList;
		this.tuan_activity = tuan_activity;
		inflater = LayoutInflater.from(tuan_activity);
	}

	@Override
	public int getCount() {

		return mtList.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the deal; click handlers index the activity's list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TuanMainVo entity =  mtList.get(position);
		TuanMainHolder holder = new TuanMainHolder();
		 // convertView is ignored, so each call inflates a fresh row and looks up its views again;
		 // the holder is only stored as the tag.
		 View view = inflater.inflate(R.layout.tab1_item, null);
		holder.people_num = (TextView) view.findViewById(R.id.tv_name);
		holder.price = (TextView) view.findViewById(R.id.tv_price);
		holder.img = (ImageView) view.findViewById(R.id.imgview_id);
		
		holder.people_num.setText(entity.getPeople_num());
		holder.price.setText(entity.getPrice());
		String url = entity.getImg_url();
		ImageLoader.getInstance().displayImage(url, holder.img,
				MainActivity.options);
		view.setTag(holder);
		return view;
	}

	public void setSelectPos(int position) {
		selectedPosition = position;
	}
}
