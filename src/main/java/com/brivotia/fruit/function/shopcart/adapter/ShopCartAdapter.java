/*
 * Shows the shopping cart's prebuilt row views, each tagged with a SortsGoodsHolder, and turns
 * taps on a row's minus and plus buttons into count changes. The adapter is itself the click
 * listener: getView stores the holder on each clickable view. onClick reads the price, count and
 * nutrition back from the row's text and updates the count text. It then posts one message to the
 * main activity's badge handler and one to the cart screen's handler.
 */
package com.brivotia.fruit.function.shopcart.adapter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.entity.SortsGoodsHolder;
import com.brivotia.fruit.function.shopcart.ShopCartIndex;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShopCartAdapter extends BaseAdapter implements View.OnClickListener {

	LayoutInflater inflater;
	MainActivity activity;
	private ArrayList<View> goodsListViews;

	ShopCartIndex shopCartIndex;
	
	int last_item;

	public ShopCartAdapter(MainActivity c, ShopCartIndex shopCartIndex, ArrayList<View> goodsListViews) {
		this.activity = c;
		inflater = LayoutInflater.from(c);
		this.goodsListViews = goodsListViews;
		this.shopCartIndex = shopCartIndex;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = goodsListViews.get(position);

		SortsGoodsHolder holder = (SortsGoodsHolder) view.getTag();

		// onClick only receives the tapped view, so the holder is put on each clickable view to
		// reach the row's text fields.
		holder.ib_reduce.setTag(holder);
		holder.ib_add.setTag(holder);
		
		holder.ib_reduce.setOnClickListener(this);
		holder.ib_add.setOnClickListener(this);

		holder.layout_price.setTag(holder);
		
		holder.layout_price.setOnClickListener(this);

		// The thumbnail URL is kept as the image view's own tag.
		String url = (String) holder.iv_thumbnail.getTag();
		
		ImageLoader.getInstance().displayImage(url, holder.iv_thumbnail, MainActivity.options);

		return view;
	}
	

	/**
	 * Price, count and nutrition are parsed from the row's displayed text.
	 */
	@Override
	public void onClick(View v) {
		SortsGoodsHolder holder = (SortsGoodsHolder) v.getTag();
		
		String priceStr = holder.tv_price.getText().toString();
		// All three text views must hold plain numbers such as 12.5 and 3, or the valueOf calls
		// throw NumberFormatException before any case runs.
		float price = Float.valueOf(priceStr).floatValue();
		
		String countStr = holder.tv_product_num.getText().toString();
		int count = Integer.valueOf(countStr).intValue();
		
		String nutritionStr = holder.tv_nutrition.getText().toString();
		float nut =Float.valueOf(nutritionStr).floatValue();
		
		// Only the ib_reduce and ib_add ids change anything; a tap on any other view is parsed and
		// then ignored.
		switch (v.getId()) {
			case R.id.ib_reduce:
				
				// At count 0 the minus tap does nothing, so neither the badge nor the totals can
				// go below zero.
				if (count > 0) {
					
					count--;
					//更新当前界面的商品数
					holder.tv_product_num.setText(count + "");
					//更新首页里的小气泡
					Message guideMsg = new Message();
					guideMsg.what = MainActivity.ADD_MSG;
					// The badge handler gets -1 here and +1 on add, as the change in item count.
					guideMsg.obj = -1;
					MainActivity.guideActivity.mHandler.sendMessage(guideMsg);
					//更新购物车页面的总价等信息
					Message msg = new Message();
					msg.what = shopCartIndex.RECEIVE_MSG;
					// The holder's String id is parsed as a long so it can ride in the float
					// array; for example, count 3 at price 12.5 shows 2 and sends {-1, 12.5, id,
					// nut}.
					long id = Long.valueOf(holder.id).longValue();
					// Cart totals get a float array {delta, unit price, id, nutrition}.
					float[] data = new float[] { -1, price, id, nut};
					msg.obj = data;
					shopCartIndex.mHandler.sendMessage(msg);
				} 
				
				break;
			case R.id.ib_add:
				// Any count read as zero or more is raised by one and reported as {1, price, id,
				// nut}; a negative count blocks the add.
				if (count >= 0) {
					count++;
					holder.tv_product_num.setText(count + "");
					//更新首页里的小气泡
					Message guideMsg = new Message();
					guideMsg.what = MainActivity.ADD_MSG;
					guideMsg.obj = 1;
					MainActivity.guideActivity.mHandler.sendMessage(guideMsg);
					//更新购物车页面的总价等信息
					Message msg = new Message();
					msg.what = shopCartIndex.RECEIVE_MSG;
					long id = Long.valueOf(holder.id).longValue();
					float[] data = new float[] { 1, price, id, nut};
					msg.obj = data;
					shopCartIndex.mHandler.sendMessage(msg);
				}
				break;
			default:break;
		}
	}

}
