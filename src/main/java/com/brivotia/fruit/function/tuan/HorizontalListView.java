package com.brivotia.fruit.function.tuan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of an adapter's views side by side; setAdapter lays them all out at once.
 */
public class HorizontalListView extends LinearLayout {
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * No recycling: every item view is created at once without a convertView. A change in the data
	 * needs setAdapter to be called again.
	 */
	public void setAdapter(ListAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
