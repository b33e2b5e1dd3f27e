package com.brivotia.fruit.function.address;

import android.os.Handler;

import com.brivotia.fruit.common.BaseActivity;

public class MapActivity extends BaseActivity {
	Handler mHandler = new Handler();
}
