/*
 * A WebView subclass that looks at each finished touch gesture and tells a MyWebScrollListener
 * whether the page reached the bottom, was pushed upward, or was pulled down while already at the
 * top. Every scroll change is also passed on to the ScrollInterface set through
 * setOnCustomScroolChangeListener. The gesture state is kept in mFirstY and mLastY: both are set
 * on ACTION_DOWN, and mLastY goes back to -1 when the gesture ends. Every event is still handed to
 * WebView's own touch handling.
 */
package com.brivotia.fruit.function.sku.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class FoundWebView extends WebView {

	MyWebScrollListener myScrollListener=null;
	ScrollInterface web;
	
	public FoundWebView(Context context) {
		super(context);
	}

	public FoundWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FoundWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Runs on every scroll change and passes the new offsets (l, t) and the previous ones
		// (oldl, oldt) to the callback.
		web.onSChanged(this, l, t, oldl, oldt);
	}
	
	private float mLastY = -1; // save event y
	/**
	 * Raw screen Y at ACTION_DOWN, used when the gesture ends to get its net vertical travel.
	 */
	private float mFirstY = -1;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 marks "no gesture in progress".
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mFirstY = ev.getRawY();
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			break;
		default:
			// Any action other than down or move, such as up or cancel, ends the gesture. A
			// negative moveDelta means the finger moved up; for example, down at 800 and up at 500
			// gives -300.
			final float moveDelta=ev.getRawY()-mFirstY;
			mLastY = -1; // reset
			
			float webcontent = getContentHeight() * getScale();  
            //webview的高度  
            float webnow = getHeight() + getScrollY(); 
			
			// Bottom is detected when content height times scale is within a pixel of view height
			// plus scroll; a fractional scale gives no exact match.
			if (Math.abs(webcontent - webnow) < 1) {// 滑动到底部了 
				if(myScrollListener!=null){
					myScrollListener.onLoadMore();
				}
			} else if (moveDelta < 0) {
				if(myScrollListener!=null){
					myScrollListener.onFlingUp();
				}
			}
			// This check is separate from the branch above, so a page that is at both top and
			// bottom can report onLoadMore and onRefresh for the same gesture.
			if (getScrollY() == 0 && moveDelta>0) {// 滑动到顶部了 
				if(myScrollListener!=null){
					myScrollListener.onRefresh();
				}
			}
			break;
		}
		// Always calls the base handler, so the WebView's normal scrolling keeps running alongside
		// the classification above.
		return super.onTouchEvent(ev);
	}
	
	public void setMyWebScrollListener(MyWebScrollListener l){
		this.myScrollListener=l;
	}
	
	//自定义的接口  
    public interface ScrollInterface {  
        public void onSChanged(FoundWebView webView, int l, int t, int oldl, int oldt);  
    }  
  
    //自定义webview的setOnScrollChangeListener方法  
    public void setOnCustomScroolChangeListener(ScrollInterface t) {  
        this.web = t;  
    }  
    
	/**
	 * Each callback fires at most once per gesture, and only from the gesture-end branch of
	 * onTouchEvent.
	 */
	public interface MyWebScrollListener{
		public void onLoadMore();
		public void onFlingUp();
		public void onRefresh();
	}
}
