/*
 * Backs a two-page ViewPager with a plain WebView that loads url at position 0 and the
 * constructor's list view at position 1. No touch events are passed on and no page is kept after
 * it is built. startFruitSearch turns a slot and page into a fruitList index and passes that
 * fruit's name to MainActivity.guideActivity.changeUI.
 */
package com.brivotia.fruit.function.sku.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.entity.SimpleGoodsVO;

import java.util.ArrayList;

public class SKUPagerAdapter1 extends PagerAdapter implements View.OnClickListener {

	Activity activity;
	
	public String url;
	
	public View listview;
	public SKUPagerAdapter1(Activity activity,View listview,String url) {
		this.activity = activity;
		this.listview = listview;
		this.url=url;
	}

	public class ViewHolder {
		TextView tv_1;
		TextView tv_2;
		TextView tv_3;
		TextView tv_4;
		TextView tv_5;
		TextView tv_6;
		TextView tv_7;
		TextView tv_8;
		TextView tv_9;
		TextView tv_10;

		ImageView iv_1;
		ImageView iv_2;
		ImageView iv_3;
		ImageView iv_4;
		ImageView iv_5;
		ImageView iv_6;
		ImageView iv_7;
		ImageView iv_8;
		ImageView iv_9;
		ImageView iv_10;

		RelativeLayout rl_fruit_1;
		RelativeLayout rl_fruit_2;
		RelativeLayout rl_fruit_3;
		RelativeLayout rl_fruit_4;
		RelativeLayout rl_fruit_5;
		RelativeLayout rl_fruit_6;
		RelativeLayout rl_fruit_7;
		RelativeLayout rl_fruit_8;
		RelativeLayout rl_fruit_9;
		RelativeLayout rl_fruit_10;
	}

	@Override
	public int getCount() {
		
		// The count is fixed, so positions are only ever 0 and 1.
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by identity with the view that instantiateItem returned.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		
		// A local, so each call returns its own page and nothing here keeps a reference to it for
		// later.
		View v;
		if(position==1){
			v=listview;
		}else{
			// Each time position 0 is built again, a new WebView is made and url is loaded again.
			v=new WebView(activity);
			
			((WebView)v).loadUrl(this.url);  
		}
		((ViewPager) container).addView(v);
		
		return v;
	}

	@Override
	public void onClick(View v) {
	}

	void startFruitSearch(int slot, int page) {
		// Pages hold ten fruits each.
		int pos = page * 10 + slot;
		Log.d("brivotia", " text fruit 22 = " + fruitList.get(pos).getName());
		String fruit = fruitList.get(pos).getName();
		MainActivity.guideActivity.changeUI(R.id.sorts,fruit);
	}

	public ArrayList<SimpleGoodsVO> fruitList;
}
