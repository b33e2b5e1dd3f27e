/*
 * A TextView that adds no behaviour; its only constructor is the layout-inflation one, so it can
 * be built from XML but not from a Context alone.
 */
package com.brivotia.fruit.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The goods detail's price label. */
public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
