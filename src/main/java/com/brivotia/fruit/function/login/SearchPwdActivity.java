package com.brivotia.fruit.function.login;

import android.os.Bundle;

import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;

/** The older password recovery screen; FindPwdActivity does the recovery now. */
public class SearchPwdActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only shows the layout; no listeners or requests are set up here.
		setContentView(R.layout.search_password_first);
	}
}
