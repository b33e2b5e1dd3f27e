/*
 * Shows the 酒店安排 screen: BaseActivity's setup runs first, then the static more_hotel layout
 * becomes the content.
 */
package com.brivotia.fruit.function.share.hotel;

import android.os.Bundle;

import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;

/** 酒店安排 */
public class HotelArrangeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_hotel);
	}
}
