/*
 * Turns each MyTuan_order in the list shared with TuanOrderActivity into a row. getView inflates a
 * row, fills in the name, the joined/minimum counts and the price with unit, and loads the goods
 * image through the shared ImageLoader. Two tap areas send the row's order_sn back to the activity
 * as a message with what 1: tuan_myorder goes to mHandler and tuan_myorder_details goes to
 * mHandler1.
 */
package com.brivotia.fruit.function.tuan;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.function.tuanvo.MyTuan_order;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Adapter for the user's group-buy orders. It sends row taps to the activity's handlers.
 */
public class TuanOrderAdapter extends BaseAdapter {

	LayoutInflater inflater;
	int selectedPosition = 0;
	TuanOrderActivity activity;

	ArrayList<MyTuan_order> mList;

	public TuanOrderAdapter(TuanOrderActivity activity,
			ArrayList<MyTuan_order> mList) {
		this.activity = activity;

		this.mList = mList;

		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {

		// The count follows the shared list, so rows appear only after the activity appends items
		// and notifies.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position as an Integer, not the MyTuan_order, so callers get an index back.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final MyTuan_order entity = mList.get(position);
		final ViewHolder hodler;
		hodler = new ViewHolder();
		// Every call inflates a new row and ignores the recycled view. The ViewHolder lives only
		// as a local and is never attached with setTag.
		view = inflater.inflate(R.layout.myorder_tuan_item, null);
		hodler.tuan_myorder = (LinearLayout) view
				.findViewById(R.id.tuan_myorder);
		hodler.tuan_myorder_details = (LinearLayout) view
				.findViewById(R.id.tuan_myorder_details);
		hodler.iv_img = (ImageView) view.findViewById(R.id.iv_img);
		hodler.name = (TextView) view.findViewById(R.id.name);
		hodler.join_num = (TextView) view.findViewById(R.id.join_num);
		hodler.min_person = (TextView) view.findViewById(R.id.min_person);
		hodler.price = (TextView) view.findViewById(R.id.price);
		hodler.unit = (TextView) view.findViewById(R.id.unit);
		hodler.iv_img = (ImageView) view.findViewById(R.id.iv_img);
		hodler.unit.setText(entity.getUnit());
		hodler.name.setText(entity.getName());
		// The text reads as joined/minimum, followed by min_person.
		hodler.join_num.setText(entity.getJoin_num() + "/");
		hodler.min_person.setText(entity.getMin_person());
		// For a price of "12" this shows "12元/", and the unit TextView next to it completes the
		// label.
		hodler.price.setText(entity.getPrice() + "元/");

		String url = entity.getGoods_img();
		ImageLoader.getInstance().displayImage(url, hodler.iv_img,
				MainActivity.options);

		hodler.tuan_myorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// what is 1 to match case 1 in both activity handlers; other values would be
				// dropped there.
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				// The order_sn is read from mList at tap time through the captured position, not
				// from the entity captured when the row was built.
				bundle.putString("order_sn", mList.get(position).getOrder_sn());
				msg.setData(bundle);
				activity.mHandler.sendMessage(msg);

			}
		});

		hodler.tuan_myorder_details
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Message msg = new Message();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("order_sn", mList.get(position)
								.getOrder_sn());
						msg.setData(bundle);
						activity.mHandler1.sendMessage(msg);

					}
				});

		return view;
	}

	class ViewHolder {
		TextView order_sn;
		TextView unit;
		TextView name;
		TextView goods_img;
		TextView join_num;
		TextView price;
		TextView min_person;
		LinearLayout tuan_myorder;
		LinearLayout tuan_myorder_details;
		ImageView iv_img;

	}

}
