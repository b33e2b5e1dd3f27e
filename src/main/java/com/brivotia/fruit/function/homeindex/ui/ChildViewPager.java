package com.brivotia.fruit.function.homeindex.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A pager that sits inside another page; RollViewPager keeps its shown page in currentItem. */
public class ChildViewPager extends ViewPager {
	/**
	 * Kept apart from ViewPager.getCurrentItem(); RollViewPager writes it, so the two can differ.
	 */
	protected int currentItem;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
