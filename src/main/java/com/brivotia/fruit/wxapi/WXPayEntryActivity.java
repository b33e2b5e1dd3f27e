package com.brivotia.fruit.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.brivotia.fruit.MainActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat answers a payment by starting this screen; the result goes on to MainActivity, the app's
 * handler of WeChat pay results.
 */
public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result goes to the handler held in MainActivity.guideActivity.
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), MainActivity.guideActivity);
		// Finished at once: this screen only forwards the result and shows nothing.
		finish();
	}
}
