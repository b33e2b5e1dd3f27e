/*
 * Runs the password-reset screen. The user enters a phone number and asks for an SMS code, which
 * sends a LoginAPI request and starts a 60-second countdown. A background thread counts down in
 * sms_timer and posts ticks to timeHandle, which swaps the button for the timer text until the
 * count reaches zero. On submit, isChecked validates the form, then the phone, new password and
 * code are sent with REGESTER_REQUSET_CODE. Replies come back through refresh, which switches on
 * the request code in param[0] and reads the JSON "success" field to choose between a toast,
 * closing the screen, or, for a login reply, saving the user and opening PersonalActivity.
 */
package com.brivotia.fruit.function.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.entity.UserInfo;
import com.brivotia.fruit.function.login.api.LoginAPI;
import com.brivotia.fruit.function.personal.PersonalActivity;
import com.brivotia.fruit.util.MD5Util;
import com.brivotia.fruit.util.Util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

	private LoginAPI api = null;
	private Map<String, String> input = null;
	private EditText etTelephone = null;
	private EditText et_sms = null;
	private EditText et_password = null;
	private EditText et_password2 = null;
	private TextView tv_timer = null;

	public static final int RESULT_LOGIN_CODE = 3;
	public static final int LOGIN_REQUEST_CODE = 2;
	public static final int LOGIN_CANCLE = 1;
	static final int REGESTER_REQUSET_CODE = 6;
	static final int SMS_CODE_REQUSET_CODE = 7;
	static final int SEND_VERTIFY_CODE_REQUEST = 9;
	static final int CHECK_USER_REGISTER_REQUEST = 8;

	/**
	 * Hides the inherited Activity.RESULT_OK inside this class, so RESULT_OK here means 5, not -1.
	 */
	public static final int RESULT_OK = 5;
	public static final int RESULT_FAIL = 4;
	
	private static final int MSG_TIME = 1;
	private static final int TIME_LIMIT = 60;
	/**
	 * Static, so it is shared by every instance of this activity. The timer thread writes it and
	 * timeHandle reads it on the UI thread.
	 */
	private static int sms_timer = TIME_LIMIT;

	private Button btn_code2 = null;
	private Button btn_login = null;

	/**
	 * Created when the activity is built, so its messages are handled on that thread's looper,
	 * where views can be changed.
	 */
	private Handler timeHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIME:
				// Zero or less restores the button. The full count (the first tick, "60秒") makes
				// the button unclickable, and every value in between just shows the seconds left.
				if (sms_timer <= 0) {
					btn_code2.setVisibility(View.VISIBLE);
					tv_timer.setVisibility(View.GONE);
					btn_code2.setClickable(true);
					tv_timer.setText("");
				} else if (sms_timer < TIME_LIMIT){
					tv_timer.setText(sms_timer + "秒");
				} else if (sms_timer == TIME_LIMIT){
					tv_timer.setText(sms_timer + "秒");
					btn_code2.setClickable(false);
				}
				break;
			}
		};
	};

	/**
	 * Passed as a Runnable to new Thread in getSMSCode. It resets the count to 60 and sends a tick
	 * for each value from 60 down to 1, one second apart. After that it sends one final tick at 0.
	 */
	private Thread timeThread = new Thread() {
		@Override
		public void run() {
			try {
				sms_timer = TIME_LIMIT;
				do {
					Log.d("brivotia", " timeLimit = " + sms_timer);
					timeHandle.sendEmptyMessage(MSG_TIME);
					--sms_timer;
					Thread.sleep(1000);
				} while (sms_timer > 0);
				timeHandle.sendEmptyMessage(MSG_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	void getSMSCode() {
		// Checks the untrimmed text: it must start with "1" and be exactly 11 characters long. The
		// trimmed value is what gets sent.
		if (etTelephone.getText().toString().startsWith("1")
				&& etTelephone.getText().toString().length() == 11) {
			input = getBaseMap();
			input.put("phone", etTelephone.getText().toString().trim());

			 input.put("type", "2");
			 api.getSMSCode(input, this,SMS_CODE_REQUSET_CODE);

			btn_code2.setVisibility(View.GONE);
			tv_timer.setVisibility(View.VISIBLE);
			// Each tap starts a new thread, and each thread resets sms_timer to 60. The countdown
			// starts whether or not the request succeeds.
			new Thread(timeThread).start();
			btn_code2.setText("重新获取");
			btn_code2.setClickable(false);

		} else {
			Util.toastInfo(this, "您输入的电话号码有误，请重新输入！");
		}
	}

	/**
	 * Looks views up by id, so it must run after setContentView, as onCreate does.
	 */
	public void initview() {
		super.initView();
		api = new LoginAPI();
		displayLeft();
		button_left.setOnClickListener(this);
		setTitle("修改密码");
		etTelephone = (EditText) findViewById(R.id.et_username);
		btn_login = (Button) findViewById(R.id.btn_login);
		et_sms = (EditText) findViewById(R.id.et_sms);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password2 = (EditText) findViewById(R.id.et_password2);
		tv_timer = (TextView) findViewById(R.id.tv_timer);
		btn_code2 = (Button) findViewById(R.id.btn_code2);
		btn_code2.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	/**
	 * Runs the checks in order and toasts at the first failure. The phone must have the same form
	 * as in getSMSCode, the trimmed password must be at least 6 characters, both passwords must
	 * match once trimmed, and the trimmed code must be exactly 6 characters.
	 */
	boolean isChecked() {

		boolean checked = false;
		String password1 = et_password.getText().toString();
		String password2 = et_password2.getText().toString();

		if (etTelephone.getText().toString().startsWith("1")
				&& etTelephone.getText().toString().length() == 11) {

			if (password1.trim().length() < 6) {
				Util.toastInfo(this, "密码必须为6位以上1");
			} else if (!password1.trim().equals(password2.trim())) {
				Util.toastInfo(this, "两次输入密码不匹配，请重新输入！");
			} else if (et_sms.getText().toString().trim().length() != 6) {
				Util.toastInfo(this, "短信验证码格式不对！");
			} else {
				checked = true;
			}
		} else {
			Util.toastInfo(this, "电话号码有误！");
		}

		return checked;
	}

	@Override
	public void onClick(View v) {
		int tag = v.getId();
		switch (tag) {
		case R.id.login_tv_forget_pwd: {
			Intent intent = new Intent(this, SearchPwdActivity.class);
			this.startActivity(intent);
		}
			break;
		case R.id.btn_login:
			if (isChecked()) {
				input = getBaseMap();
				input.put("phone", etTelephone.getText().toString().trim());
				input.put("newpwd",et_password.getText().toString().trim());
				input.put("code",et_sms.getText().toString().trim());
				// The reply comes back through refresh under REGESTER_REQUSET_CODE.
				api.findPwd(input, this, REGESTER_REQUSET_CODE);
			}
			break;
		case R.id.title_Left: {
			// The title-bar back button closes the screen with result LOGIN_CANCLE.
			setResult(LOGIN_CANCLE);
			finish();
		}
			break;
		case R.id.btn_code2:
			getSMSCode();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.findpwd);
		initview();
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// param[0] holds the request code the reply belongs to, and param[1] holds the reply body
		// as a JSON string.
		int flag = (Integer) param[0];
		switch (flag) {
		case LOGIN_REQUEST_CODE:
			if (param.length > 0 && param[1] != null
					&& param[1] instanceof String) {
				String jsondata = param[1].toString();
				try {
					JSONObject jsonObject = null;
					jsonObject = new JSONObject(jsondata);

					// "success" is read as a string and then parsed as an int, and only the value
					// 1 counts as success.
					int success = Integer.parseInt(jsonObject
							.getString("success"));
					if (1 == success) {
						JSONObject dataObj = jsonObject.getJSONObject("data");
						UserInfo userInfo = new UserInfo();
						userInfo.setUserid(dataObj.getString("userid"));
						userInfo.setPhone(dataObj.getString("phone"));
						userInfo.setNickname(dataObj.getString("nickname"));
						userInfo.setGender(dataObj.getString("gender"));
						userInfo.setIntegral(dataObj.getString("integral"));
						userInfo.setNutrition(dataObj.getString("nutrition"));
						userInfo.setBalance(dataObj.getString("balance"));
						userInfo.setAvatar_thumb(dataObj
								.getString("avatar_thumb"));
						userInfo.setRank(dataObj.getString("rank"));
						userInfo.setSignature(dataObj.getString("signature"));
						userInfo.setConsignee(dataObj.getString("consignee"));
						userInfo.setConsignee_phone(dataObj
								.getString("consignee_phone"));
						userInfo.setConsignee_addr(dataObj
								.getString("consignee_addr"));
						userInfo.setConsignee_flag(dataObj.getString("consignee_flag"));
						// Saves the login to the private "userinfo" preferences. The "uuid" value
						// is an MD5 of the user id joined with "android", the app version name and
						// a fixed suffix. commit writes synchronously.
						SharedPreferences spf =this.getSharedPreferences("userinfo", MODE_PRIVATE);
						SharedPreferences.Editor editor = spf.edit();
						editor.putString("uuid",
								MD5Util.MD5(userInfo.getUserid() + "android"+ app.versionName + "YOUR_UUID_SALT"));
						editor.putString("userid",userInfo.getUserid());
						editor.putBoolean("login_state",true);
						editor.commit();
						
						Intent perIntent = new Intent(this,PersonalActivity.class);
						startActivity(perIntent);
						// Finishing means going back does not return to this screen.
						finish();
					} else {
						Util.toastInfo(this, jsonObject.getString("message"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			case REGESTER_REQUSET_CODE:
				if (param.length > 0 && param[1] != null
						&& param[1] instanceof String) {
					String jsondata = param[1].toString();
					try {
						JSONObject jsonObject = null;
						jsonObject = new JSONObject(jsondata);

						int success = Integer.parseInt(jsonObject
								.getString("success"));
						// On 1, the server message is shown and the screen closes. On 0, the
						// message is shown and the screen stays. Any other value does nothing.
						if (1 == success) {
							Util.toastInfo(this, jsonObject.getString("message"));

							finish();

						} else if (success == 0) {

							Util.toastInfo(this, jsonObject.getString("message"));

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;
			case SMS_CODE_REQUSET_CODE:
				if (param.length > 0 && param[1] != null && param[1] instanceof String) {
					String jsondata = param[1].toString();
					try {
						JSONObject jsonObject = null;
						jsonObject = new JSONObject(jsondata);

						int success = Integer.parseInt(jsonObject.getString("success"));
						// Only shows a toast. The countdown already started in getSMSCode,
						// whatever the reply is.
						if (1 == success) {
				Util.toastInfo(this, "发送成功，请查收短信。");
 				
						} else {
							Util.toastInfo(this, "发送失败:"
									+ jsonObject.getString("message"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;			
			default:
				break;
		}
	}

}
