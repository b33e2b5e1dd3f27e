package com.brivotia.fruit.view.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotia.fruit.R;

/**
 * ListView with a pull-to-refresh header (xlistview_header) and a load-more footer
 * (xlistview_footer). Pulling the header past its full height and letting go calls onRefresh,
 * pulling up past the last row (or tapping the footer) calls onLoadMore, and any other upward
 * swipe calls onFlingUp. stopRefresh and stopLoadMore end the two states.
 */
public class XListView extends ListView {
	/** a pull moves the header or footer by the finger's distance divided by this */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is in progress. It is set back on up or cancel.
	 */
	private float mLastY = -1;
	/**
	 * Where the gesture started; on release, an end above this point counts as an upward swipe.
	 */
	private float mFirstY;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderContent;
	private View mHeaderArrow, mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	/** full height of the header, read from xlistview_header_text */
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	private View mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	/** pull distance past the last row that starts loading more */
	private int mPullLoadDelta;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		void onFlingUp();
	}

	public XListView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = (LinearLayout) header.findViewById(R.id.xlistview_header_content);
		// Read from the layout params, so the header text needs a fixed height. A wrap_content or
		// match_parent value here is negative.
		mHeaderHeight = header.findViewById(R.id.xlistview_header_text).getLayoutParams().height;
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer);
		// 50 dp in pixels, e.g. 100 px at density 2.0.
		mPullLoadDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// With loading disabled, the footer is hidden and taps on it are ignored.
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void stopRefresh() {
		// Calling this when no refresh is running does nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderArrow.setVisibility(View.VISIBLE);
			// After a refresh the header closes fully, not to its resting height.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private int headerHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	/** Shows the bottom part of the header, h pixels high; the hint tells whether letting go refreshes. */
	private void setHeaderHeight(int h) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Clamped so pushing up past closed keeps the height at 0.
		lp.height = Math.max(h, 0);
		mHeaderContent.setLayoutParams(lp);
		// During a refresh the "正在加载..." hint and hidden arrow stay as they are.
		if (!mPullRefreshing) {
			mHeaderHint.setText(lp.height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
			mHeaderArrow.setRotation(lp.height > mHeaderHeight ? 180 : 0);
		}
	}

	private int footerMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		// Clamped at 0, like the header height.
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
		if (!mPullLoading) {
			mFooterHint.setText(lp.bottomMargin > mPullLoadDelta ? "松开载入更多" : "查看更多");
		}
	}

	private void startLoadMore() {
		// One load at a time, and none while disabled; this covers both the pull and the footer
		// tap.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move that arrives without a recorded down starts the gesture here.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
			mFirstY = mLastY;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mFirstY = mLastY;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the move at the top of the list, and the footer at the last row.
			// Either one follows at 1/1.8 of the finger's distance, e.g. 90 px gives 50 px. Once
			// the header or footer is open, moving back shrinks it before the list scrolls.
			if (getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
				// at the top: the header follows the finger
				setHeaderHeight((int) (headerHeight() + deltaY / OFFSET_RADIO));
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (footerMargin() > 0 || deltaY < 0)) {
				// at the end: the footer is lifted
				setFooterMargin((int) (footerMargin() - deltaY / OFFSET_RADIO));
			}
			break;
		default:
			// up or cancel ends the gesture
			float moved = ev.getRawY() - mFirstY;
			mLastY = -1;
			// A refresh starts only when the header was pulled past its full height and no refresh
			// is running.
			if (!mPullRefreshing && headerHeight() > mHeaderHeight) {
				mPullRefreshing = true;
				mHeaderArrow.setVisibility(View.GONE);
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderHint.setText("正在加载...");
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			// During a refresh the header rests at full height; otherwise it closes.
			setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			// A pull-up past the threshold loads more and suppresses onFlingUp. Otherwise, any
			// release above the start point reports a fling.
			if (footerMargin() > mPullLoadDelta) {
				startLoadMore();
			} else if (moved < 0 && mListViewListener != null) {
				mListViewListener.onFlingUp();
			}
			// The footer always drops back after release, even while loading.
			setFooterMargin(0);
			break;
		}
		// Always passed on, so the list still scrolls normally.
		return super.onTouchEvent(ev);
	}
}
