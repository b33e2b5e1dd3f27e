package com.brivotia.fruit.function.shopcart;

import android.os.Handler;

import com.brivotia.fruit.common.BaseFragment;

public class ShopCartIndex extends BaseFragment {
	public Handler mHandler = new Handler();

	public void showShopCart() {
	}
}
