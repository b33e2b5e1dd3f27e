/*
 * List adapter over row views built elsewhere, each tagged with a SortsGoodsHolder. getView
 * returns the stored view for a position, connects its add and reduce buttons and its price area
 * to this adapter, and loads the thumbnail. An add or reduce click changes the count shown in
 * tv_product_num and sends RECEIVE_MSG to sortsIndex.mHandler with a float array holding the
 * change, the unit price and the id. At zero the reduce button and the count are hidden; after an
 * add both are shown.
 */
package com.brivotia.fruit.function.sorts.adapter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.entity.SortsGoodsHolder;
import com.brivotia.fruit.function.sorts.SortsIndex;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Adapter over prebuilt product rows.
 */
public class SortsProductAdapter extends BaseAdapter implements View.OnClickListener {

	MainActivity activity;
	int index;

	LayoutInflater inflater;
	int last_item;

	private ArrayList<View> goodsListViews;
	SortsIndex sortsIndex;

	public SortsProductAdapter(MainActivity activity, SortsIndex sortsIndex,
			ArrayList<View> goodsListViews) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.goodsListViews = goodsListViews;
		this.sortsIndex = sortsIndex;
	}

	@Override
	public int getCount() {
		return goodsListViews.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so each position always gets its own stored view.
		View view = goodsListViews.get(position);
		// Keeps only the position most recently requested.
		index = position;
		SortsGoodsHolder holder = (SortsGoodsHolder) view.getTag();

		try {
			// Tagging each control with the holder lets onClick get the row's data from the
			// clicked view alone.
			holder.ib_reduce.setTag(holder); 
			holder.ib_add.setTag(holder);
			holder.ib_reduce.setOnClickListener(this);
			holder.ib_add.setOnClickListener(this);
			holder.layout_price.setTag(holder);
			holder.layout_price.setOnClickListener(this);
			holder.tv_kg.setTag(holder);
			holder.tv_money.setTag(holder);
			holder.tv_people_num.setTag(holder);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The image address is read from the thumbnail's tag.
		String url= (String) holder.iv_thumbnail.getTag();
		// Runs on every getView call, so the image is requested again each time the row is shown.
		ImageLoader.getInstance().displayImage(
				url, holder.iv_thumbnail, MainActivity.options);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Price and count are parsed from the text shown on screen, and valueOf throws
		// NumberFormatException if that text is not a number. A click on layout_price parses both,
		// then falls to default and changes nothing.
		SortsGoodsHolder holder=(SortsGoodsHolder)v.getTag();
		
		 String priceStr=holder.tv_price.getText().toString();
		 float price=Float.valueOf(priceStr);
		 
		 String countStr=holder.tv_product_num.getText().toString();
		 int count=Integer.valueOf(countStr);
		 switch (v.getId()) {
		case R.id.ib_reduce:
			// At zero a reduce is ignored and nothing is sent, so the count never drops below
			// zero. Example: a count of 1 becomes 0, which hides the reduce button and count and
			// sends {-1, price, id}.
			if(count>0){
				count--;
				if(count==0){
				holder.ib_reduce.setVisibility(View.INVISIBLE);
				holder.tv_product_num.setVisibility(View.INVISIBLE);
				}
				holder.tv_product_num.setText(count+"");
				
				Message msg1=new Message();
				msg1.what=sortsIndex.RECEIVE_MSG;
				long id=Long.valueOf(holder.id);
				// Sent as {delta, unit price, id}.
				float[] info1={-1,price,id};
				msg1.obj=info1;
				sortsIndex.mHandler.sendMessage(msg1);
			}
			break;
		case R.id.ib_add:
			// The count is never negative here, so an add always applies. Example: 0 becomes 1,
			// both views show again, and {1, price, id} is sent.
			if(count>=0){
				holder.ib_reduce.setVisibility(View.VISIBLE);
			holder.tv_product_num.setVisibility(View.VISIBLE);
			count++;
			holder.tv_product_num.setText(count+"");
			
			Message msg2=new Message();
			msg2.what=sortsIndex.RECEIVE_MSG;
			long id1=Long.valueOf(holder.id);
			// Same layout as for reduce, with delta +1.
			float[] info2={1,price,id1};
			msg2.obj=info2;
			sortsIndex.mHandler.sendMessage(msg2);
			}
			break;
			default:break;
		}
	}
}
