/*
 * Shows a banner pager that flips through either resource images or URI images. Those images
 * repeat across a fixed set of 3000 pages, and the pager starts at page 2000 so the user can swipe
 * both ways. startRoll installs the adapter once and posts ViewPagerTask after SWITCH_DURATION ms.
 * The task moves currentItem on and sends a message, and handleMessage shows that page and calls
 * startRoll again, which keeps the cycle going. Touches on a page pause the cycle, and lifting or
 * cancelling restarts it. The page listener keeps the title and dots in step. Call setResImageIds
 * or setUriList before startRoll, because the adapter and the task index into whichever one was
 * set last.
 */
package com.brivotia.fruit.function.homeindex.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.fruit.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 轮播图片控件
 * 
 */

public class  RollViewPager extends ChildViewPager {
	private String TAG="RollViewPager";
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 图片资源id
	 */
	private int[] resImageIds;

	/**
	 * 图片uri地址
	 */
	private ArrayList<String> uriList;

	/**
	 * 是否显示资源图片，否则是uri地址图片
	 */
	private boolean isShowResImage = false;

	/**
	 * 点击广告条
	 */
	private OnPagerClickCallback onPagerClickCallback;

	/**
	 * 装点的容器
	 */
	private ArrayList<View> dots;

	/**
	 * 被选的dot
	 */
	private int dot_focus_resId;

	/**
	 * 未选的dot
	 */
	private int dot_normal_resId;

	/**
	 * Built only in the two-argument constructor. The one-argument constructor leaves it null.
	 */
	DisplayImageOptions defaultOptions;

	/**
	 * 广告条标题
	 */
	private TextView title;

	/**
	 * 广告标题对应的string
	 */
	private String[] titles;
	ViewPagerTask viewPagerTask;
	MyOnTouchListener myOnTouchListener;

	/**
	 * 切换间隔时间
	 */
	public static final int SWITCH_DURATION = 6000;
	/**
	 * 开始点击的时间
	 */
	private long start=0l;
	/**
	 * When true, startRoll does not post the next switch.
	 */
	private boolean hasStop=false;
	public RollViewPager(Context context) {
		super(context);
		this.context = context;
		viewPagerTask = new ViewPagerTask();
		myOnTouchListener = new MyOnTouchListener();
	}

	public RollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		viewPagerTask = new ViewPagerTask();
		myOnTouchListener = new MyOnTouchListener();
		defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo).cacheInMemory()
				.cacheOnDisc().build();
	}

	public void setDot(ArrayList<View> dots, int dot_focus_resId,
			int dot_normal_resId) {
		this.dots = dots;
		this.dot_focus_resId = dot_focus_resId;
		this.dot_normal_resId = dot_normal_resId;
	}

	public void setPagerCallback(OnPagerClickCallback onPagerClickCallback) {
		this.onPagerClickCallback = onPagerClickCallback;
	}

	public void setResImageIds(int[] resImageIds) {
		isShowResImage = true;
		this.resImageIds = resImageIds;
	}

	/**
	 * 设置广告条标题以及标题内容
	 * 
	 * @param title
	 *            标题控件
	 * @param titles
	 *            标题字符串数组
	 */
	public void setTitle(TextView title, String[] titles) {
		this.title = title;
		this.titles = titles;
		// Shows the first title right away, because the page listener changes the title only when
		// a page is selected.
		if(title!=null&&titles!=null&&titles.length>0){
			title.setText(titles[0]);
		}
	}

	public void setUriList(ArrayList<String> uriList) {
		isShowResImage = false;
		this.uriList = uriList;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Drops every pending task and message, so the Handler stops switching pages once the view
		// leaves the window.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	/**
	 * 开始滚动
	 */
	public void startRoll() {
		// hasSetAdapter turns true only below, when rolling is allowed. So the adapter is
		// installed on the first call that is not stopped.
		if (!hasSetAdapter) {
			setOnPageChangeListener(new MyOnPageChangeListener());
			setAdapter(new ViewPagerAdapter());
			// Starts deep in the range so the user can swipe back. With 5 images, 2000 % 5 = 0, so
			// image 0 shows first.
			setCurrentItem(2000);
		}
		if(!hasStop){
			hasSetAdapter=true;
			// Each call posts one task. Because handleMessage calls startRoll again, this forms a
			// chain that repeats every SWITCH_DURATION ms.
			handler.postDelayed(viewPagerTask, SWITCH_DURATION);
		}
		

	}
	/**
	 * 停止滚动
	 */
	public void stopRoll(boolean hasstop) {
		hasStop=hasstop;
		// Passing false only clears the flag. Rolling resumes on the next startRoll call.
		if (hasstop) handler.removeCallbacks(viewPagerTask);
	}
	private boolean hasSetAdapter=false;
	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// Every page maps to an image by position modulo the image count, so the images
			// repeat.
			return 3000;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = View.inflate(context, R.layout.rollviewpager_item, null);
			((ViewPager) container).addView(view);

			// Each page gets the shared touch listener, so touching any page pauses rolling.
			view.setOnTouchListener(myOnTouchListener);

			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			if (isShowResImage) {
				// Example: with 5 ids, position 2003 shows resImageIds[3]. An empty array makes
				// the modulo throw ArithmeticException.
				imageView.setImageResource(resImageIds[position
						% resImageIds.length]);
			} else {
				ImageLoader.getInstance().displayImage(
						uriList.get(position % uriList.size()), imageView,
						defaultOptions);
			}
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public class MyOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 点击
				start=System.currentTimeMillis();
				// Clears every pending task and message, which pauses rolling while the finger is
				// down.
				handler.removeCallbacksAndMessages(null);
				break;
			case MotionEvent.ACTION_MOVE:
				handler.removeCallbacks(viewPagerTask);
				break;
			case MotionEvent.ACTION_CANCEL:
				startRoll();
				break;
			case MotionEvent.ACTION_UP:// 抬起
				if (onPagerClickCallback != null) {
					// Reports the raw page index (0 to 2999), not the image index. The callback
					// has to apply the modulo itself.
					onPagerClickCallback.onPagerClick(currentItem);
				}
				startRoll();
				break;
			}
			// Consumes every touch event delivered to the page view.
			return true;
		}
	}

	/**
	 * Created on the thread that builds the view, so handleMessage runs there and can change the
	 * page.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			setCurrentItem(currentItem);
			startRoll();
		}
	};

	public class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// size is used only to wrap past the last page. Example: with 5 images and currentItem
			// 2999, (2999 + 1) % 5 + 500 = 500. That shows image 0, the one that follows image 4.
			int size=0;
			if(isShowResImage){
				size=resImageIds.length;
			}else{
				size=uriList.size();
			}
			// The next page; only past the adapter's last page does it go back to the same image
			// in block 100.
			currentItem = currentItem + 1 < getAdapter().getCount() ? currentItem + 1
					: (currentItem + 1) % size + size * 100;
			// The message makes handleMessage apply currentItem and schedule the next switch.
			handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
		}
	}

	class MyOnPageChangeListener implements OnPageChangeListener {
		/**
		 * Starts at 0, so the first selection resets the dot for 0 % size.
		 */
		int oldPosition = 0;
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			if (title != null && titles != null && titles.length > 0) {
				// 页码远大于标题数量，按标题数量取模
				title.setText(titles[position % titles.length]);
			}
			if (dots != null && dots.size() > 0) {
				if (isShowResImage)
				{
					// The new dot is focused first and then the old one is reset. When both map to
					// the same dot, the dot ends up normal. Example: with 5 images, the first
					// selection of page 2000 against oldPosition 0 gives 0 for both. dots must
					// hold at least as many views as there are images.
					dots.get(position % resImageIds.length).setBackgroundResource(
							dot_focus_resId);
					dots.get(oldPosition % resImageIds.length).setBackgroundResource(
							dot_normal_resId);
				}
				else
				{
					dots.get(position % uriList.size()).setBackgroundResource(
							dot_focus_resId);
					dots.get(oldPosition % uriList.size()).setBackgroundResource(
							dot_normal_resId);
				}
			}
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * 点击广告条事件
	 */
	public interface OnPagerClickCallback {
		/**
		 * 点击的PagerItem
		 * 
		 * @param currentItem
		 *            当前的Item
		 */
		void onPagerClick(int currentItem);
	}
}
