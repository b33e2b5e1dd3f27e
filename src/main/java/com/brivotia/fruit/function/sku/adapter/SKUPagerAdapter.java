/*
 * Backs a two-page ViewPager. Position 0 builds a new FoundWebView that loads url and passes its
 * load-more, fling-up and refresh events on to the MyScrollListener set through
 * setMyScrollListener. Position 1 shows the list view given to the constructor. The field v holds
 * whichever page was built last, and setView tries to reload it when CommonSkuActivity.pos is not
 * 1, swallowing any exception from the cast or the reload. startFruitSearch turns a slot and page
 * into a fruitList index and passes that fruit's name to MainActivity.guideActivity.changeUI.
 */
package com.brivotia.fruit.function.sku.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.entity.SimpleGoodsVO;
import com.brivotia.fruit.function.sku.CommonSkuActivity;

import java.util.ArrayList;

/**
 * Two-page pager: a FoundWebView loading url, whose scroll gestures are forwarded to a
 * MyScrollListener, and the given list view.
 */
public class SKUPagerAdapter extends PagerAdapter implements View.OnClickListener {

	Activity activity;
	/**
	 * The page most recently built by instantiateItem, replaced on each call, so it is the web
	 * page only if position 0 was built last.
	 */
	View v=null;
	/**
	 * Gets the events passed on from the web page; while it is null, those events are dropped.
	 */
	MyScrollListener myScrollListener=null;
	
	public String url;
	
	public View listview;
	public SKUPagerAdapter(Activity activity,View listview,String url) {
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
		
		// Page 0 is the detail web page, page 1 the comment list.
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		String tvRecordTag = "tvRecord" + position;
		
		if(position==1){
			// The same list view instance is returned each time, so it can be added again only
			// after destroyItem has removed it from the pager.
			v=listview;
		}else{
			v=new FoundWebView(activity);
			v.setTag("tvRecord1"); 
			
			
			((FoundWebView)v).loadUrl(this.url);
			((FoundWebView)v).setOnCustomScroolChangeListener(new FoundWebView.ScrollInterface() {  
	            
				@Override
				public void onSChanged(FoundWebView webView, int l, int t,  
	                    int oldl, int oldt) {  
	            }  
	        });  
			
			((FoundWebView)v).setMyWebScrollListener(new FoundWebView.MyWebScrollListener() {
				
				@Override
				public void onRefresh() {
					if(myScrollListener!=null){
						myScrollListener.onRefresh();
					}
				}
				
				@Override
				public void onLoadMore() {
					if(myScrollListener!=null){
						myScrollListener.onLoadMore();
					}
				}
				
				@Override
				public void onFlingUp() {
					if(myScrollListener!=null){
						myScrollListener.onFlingUp();
					}
				}
			});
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
	
	public void setMyScrollListener(MyScrollListener l){
		this.myScrollListener=l; 
	}
	
	public interface MyScrollListener{
		public void onLoadMore();
		public void onFlingUp();
		public void onRefresh();
	}
	
	public void setView(){
		// When pos is 1, nothing is reloaded.
		if(CommonSkuActivity.pos!=1){
			try {
				((FoundWebView) v).reload();
			} catch (Exception e) {
				
			}
			
		}
	}
}
