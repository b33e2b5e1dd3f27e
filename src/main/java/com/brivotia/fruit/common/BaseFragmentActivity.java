/*
 * Base for the activity that hosts the pages. It keeps a typed reference to the application, reads
 * the login flag from the "userinfo" preferences and shows a network toast when a callback reports
 * ERROR; the other callback hooks are empty for subclasses to fill.
 */
package com.brivotia.fruit.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.brivotia.fruit.SApplication;

/** Base for the screen that hosts the pages, with BaseActivity's conventions. */
public class BaseFragmentActivity extends FragmentActivity implements FragmentCallback {
	public static final int ERROR = 10001;
	public SApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (SApplication) getApplicationContext();
	}

	public Context getContext() {
		return this;
	}

	public boolean isLogined() {
		SharedPreferences sf = getSharedPreferences("userinfo", MODE_PRIVATE);
		return sf.getBoolean("login_state", false);
	}

	@Override
	public void refresh(Object... param) {
		// param[0] must be an Integer request code, or the cast fails.
		int action = (Integer) param[0];
		if (action == ERROR) {
			Toast.makeText(this, "网络中断,请检查网络！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void initView(View view) {
	}

	@Override
	public void initListener() {
	}

	@Override
	public void dialogControySure(Object... param) {
	}

	@Override
	public void dialogControyCancel() {
	}
}
