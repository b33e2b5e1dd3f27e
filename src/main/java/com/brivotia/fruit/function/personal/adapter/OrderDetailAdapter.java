/*
 * Serves prebuilt row views for an order's goods, one per entry of the list given to the
 * constructor, instead of inflating rows. Each row's tag must be a GoodsItemHolder; getView loads
 * its thumbnail and shows either the comment button or the nutrition block. A comment tap posts
 * message 1 to the owning activity's handler, so the adapter must be built with a
 * PersonalOrderDetailActivity.
 */
package com.brivotia.fruit.function.personal.adapter;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.entity.GoodsItemHolder;
import com.brivotia.fruit.function.personal.PersonalOrderDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 我的订单详情 adapter
 *
 */
public class OrderDetailAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	Activity activity;

	private ArrayList<View> orderViews;
	

	public OrderDetailAdapter(Activity c, ArrayList<View> orderViews) {
		this.activity = c;
		inflater = LayoutInflater.from(c);
		this.orderViews = orderViews;
	}

	
	public int getCount() {
		return orderViews.size();
	}

	
	public Object getItem(int position) {
		return position;
	}

	
	public long getItemId(int position) {
		return position;
	}

	
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so each position always returns its own stored view.
		View view = orderViews.get(position);

		GoodsItemHolder holder = (GoodsItemHolder) view.getTag();

		String url = holder.iv_url;

		ImageLoader.getInstance().displayImage(url, holder.iv_thumbnail, MainActivity.options);
		
		// Only the value 1 shows the comment button; any other value shows nutrition instead.
		if (PersonalOrderDetailActivity.allow_comment == 1) {
			holder.btn_detail.setVisibility(View.VISIBLE);//显示 评论订单据入口
			holder.layout_nutrition.setVisibility(View.GONE); //隐藏 订单营养及热量
		} else {
			holder.btn_detail.setVisibility(View.GONE);
			holder.layout_nutrition.setVisibility(View.VISIBLE);
		}
		
		holder.btn_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = position;
				// The handler gets what = 1 with the row position in arg1.
				PersonalOrderDetailActivity cda = (PersonalOrderDetailActivity) activity;
				cda.mHandler.sendMessage(msg);
			}
		});
		return view;
	}
}
