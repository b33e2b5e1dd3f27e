package com.brivotia.fruit.function.personal;

import android.os.Handler;

import com.brivotia.fruit.common.BaseActivity;

public class PersonalOrderDetailActivity extends BaseActivity {
	public static int allow_comment;
	public Handler mHandler = new Handler();
}
