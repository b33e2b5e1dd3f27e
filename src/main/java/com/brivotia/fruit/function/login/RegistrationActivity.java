/*
 * Inflates the registration layout and looks up its phone, SMS code, two password fields and two
 * buttons into fields. It sets no listeners and sends no requests, so the screen only displays the
 * form.
 */
package com.brivotia.fruit.function.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.brivotia.fruit.R;

public class RegistrationActivity extends Activity {
	private EditText et_username;// 电话号码
	private EditText et_sms;// 短信验证码
	private EditText et_password;// 密码
	private EditText et_password1;// 确认密码
	private Button btn_code2;// 重新获取
	private Button btn_login;// 注册

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		init();
	}

	/**
	 * Must run after setContentView so that each lookup resolves against R.layout.registration.
	 */
	private void init() {
		setTitle("注册");

		et_username = (EditText) findViewById(R.id.et_username);
		et_sms = (EditText) findViewById(R.id.et_sms);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password1 = (EditText) findViewById(R.id.et_password1);

		btn_code2 = (Button) findViewById(R.id.btn_code2);
		btn_login = (Button) findViewById(R.id.btn_login);
	}

}
