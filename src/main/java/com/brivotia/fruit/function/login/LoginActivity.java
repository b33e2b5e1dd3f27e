/*
 * Shows one screen that switches between a login form and a registration form, sends their input
 * through LoginAPI, and handles the server's JSON replies in refresh. Each api call carries a
 * request code that comes back as param[0] to refresh, which picks the branch to run. A successful
 * login or registration writes userid, a derived uuid and login_state into the "userinfo"
 * preferences and then finishes. On login the screen either returns a result or opens a next
 * screen chosen by the "source" and "type" extras. view_type decides whether back returns to the
 * login form or closes the screen, and a countdown thread with a Handler limits SMS resends to one
 * per 60 seconds.
 */
package com.brivotia.fruit.function.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.entity.UserInfo;
import com.brivotia.fruit.function.login.api.LoginAPI;
import com.brivotia.fruit.function.personal.PersonalActivity;
import com.brivotia.fruit.function.personal.PersonalMoneyActivity;
import com.brivotia.fruit.util.MD5Util;
import com.brivotia.fruit.util.Util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	protected static final String TAG="LoginActivity";
	
	/**
	 * View ids passed to changeView; view_type holds the one showing.
	 */
	public final static int VIEW_LOGIN=1;//登录页面标识
	public final static int VIEW_REGISTER=2;//注册页面标识
	/**
	 * Request codes given to each api call and matched in refresh; the value 2 also equals
	 * VIEW_REGISTER, but the two are read by different switches.
	 */
	public final static int LOGIN_REQUEST_CODE = 2;//登录请求标识
	public static final String LOGIN_REQUEST = "request";//登录请求标识
	
	/**
	 * Result codes set before finish: LOGIN_CANCLE when the user backs out, and RESULT_OK (5 here,
	 * not Activity.RESULT_OK, which is -1) after a login launched with source "request".
	 */
	public static final int LOGIN_CANCLE=1;//结果取消标识
	public static final int RESULT_OK = 5;
	
	static final int REGESTER_REQUSET_CODE = 6;
	static final int SMS_CODE_REQUSET_CODE = 7;
	
	private LoginAPI api = null; //登录api
	/**
	 * Reassigned from getBaseMap() before every request, then filled with that request's fields.
	 */
	private Map<String, String> input = null;//请求参数
	/**
	 * Read by the back key and the title button to choose between returning to the login form and
	 * closing the screen.
	 */
	private int view_type = VIEW_LOGIN;
	
	//控件声明
	private EditText etAccount=null;//用户名
	private EditText etPassword=null;//密码
	private TextView tvForgetPwd=null;//忘记密码
	private Button btnLogin=null;//登录
	private EditText etTelephone=null;//电话号码
	private EditText et_sms=null;//短信验证码
	private EditText et_password=null;//注册密码
	private EditText et_password2=null;//注册确定密码
	private TextView tv_timer = null;
	private Button btn_code2=null;
	private Button zhuce=null;
	
	/**
	 * source and num come from the launching intent's "source" and "type" extras (type defaults to
	 * 1) and pick where a successful login leads.
	 */
	String source=null;
	int num;
	Intent intent;
	
	SharedPreferences pre;
	
	/**
	 * Must run after setContentView, because every lookup resolves against
	 * R.layout.login_register; button_left comes from BaseActivity.
	 */
	public void initview()
	{
		super.initView();
		api=new LoginAPI();
		displayLeft();
		button_left.setOnClickListener(this);
		setTitle("登录");
		
		etAccount=(EditText) findViewById(R.id.login_et_account);
		etPassword=(EditText) findViewById(R.id.login_et_password);
		btnLogin=(Button) findViewById(R.id.login_btn_ok);
		tvForgetPwd=(TextView) findViewById(R.id.login_tv_forget_pwd);
		btnLogin.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
		
		etTelephone=(EditText) findViewById(R.id.et_username);
		zhuce=(Button) findViewById(R.id.zhuce);
		et_sms=(EditText) findViewById(R.id.et_sms);
		et_password=(EditText) findViewById(R.id.et_password);
		et_password2=(EditText) findViewById(R.id.et_password2);
		
		tv_timer = (TextView) findViewById(R.id.tv_timer);
		btn_code2=(Button) findViewById(R.id.btn_code2);
		btn_code2.setOnClickListener(this);
		zhuce.setOnClickListener(this);
		
		source = getIntent().getStringExtra("source");
		num=getIntent().getIntExtra("type", 1);
		// These layouts are the fields declared near refresh; changeView fails on null if they are
		// not found here.
		register_layout=(LinearLayout) findViewById(R.id.register_layout);
		login_layout=(LinearLayout) findViewById(R.id.login_layout);
	}
	
	/** 
	 * 修改登录OR注册视图
	 * @param type  视图标识
	 */
	private void changeView(int type){
		// Any other value leaves both layouts and the title unchanged.
		switch (type) {
		case VIEW_LOGIN:
			login_layout.setVisibility(View.VISIBLE);
			register_layout.setVisibility(View.GONE);
			setTitle("登录");
			break;

		case VIEW_REGISTER:
			register_layout.setVisibility(View.VISIBLE);
			login_layout.setVisibility(View.GONE);
			setTitle("注册");
			break;
		}
	}
	
	/**
	 * The single View parameter matches the signature Android requires for android:onClick
	 * handlers in a layout.
	 */
	public void clearName(View v)
	{
		etAccount.setText("");
	}
	public void clearPassword(View v)
	{
		etPassword.setText("");
	}
	/**
	 * 注册发送验证码
	 */
	void getSMSCode(){
		// Needs exactly 11 characters starting with "1", checked on the untrimmed text:
		// "13812345678" passes, "1381234567" (10 characters) fails. The phone sent is trimmed.
		if(etTelephone.getText().toString().startsWith("1") && etTelephone.getText().toString().length()==11){
			input=getBaseMap();
			input.put("phone", etTelephone.getText().toString().trim());
			input.put("type", "1");
			api.getSMSCode(input, this,SMS_CODE_REQUSET_CODE);
		}else {
			Util.toastInfo(this, "您输入的电话号码有误，请重新输入！");
		}
	}
	
	public void toRegister(View v){
		view_type = VIEW_REGISTER;
		changeView(view_type);
	}
	
	/**
	 * 检查注册数据
	 * @return 数据是否合法
	 */
	boolean isChecked(){
		// Checks run in order and only the first failure is shown: phone format, password of at
		// least 6 characters after trimming ("abcde" fails, "abcdef" passes), both passwords equal
		// after trimming, SMS code of exactly 6 characters.
		boolean result = false;
		String passwordStr = et_password.getText().toString();
		String password2Str = et_password2.getText().toString();
		
		if(etTelephone.getText().toString().startsWith("1") && etTelephone.getText().toString().length()==11){
			if (passwordStr.trim().length()<6) {
				Util.toastInfo(this, "密码必须为6位以上!");
			}else if (!passwordStr.trim().equals(password2Str.trim())) {
				Util.toastInfo(this, "两次输入密码不匹配，请重新输入！");
			}else if(et_sms.getText().toString().trim().length()!=6){
				Util.toastInfo(this, "短信验证码格式不对！");
			}else {
				result=true;
			}
		}else {
			Util.toastInfo(this, "电话号码有误！");
		}
		
		return result;
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register);
		initview();
		
		///读取上次登录信息
		pre=this.getSharedPreferences("lastStore", Context.MODE_PRIVATE);
		// Prefills the account box with the account saved on the last login attempt.
		if(pre!=null)
		{	
			String strAccount = pre.getString("strAccount", "");
			if(!strAccount.equals(""))
			{
				etAccount.setText(strAccount);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int tag=v.getId();
		switch (tag) {
		case R.id.title_Left:
			
			// Same handling as the back key in onKeyDown, so both controls behave alike.
			if (view_type==VIEW_REGISTER) {
				view_type = VIEW_LOGIN;
				changeView(view_type);
			}else {
				this.setResult(LOGIN_CANCLE);
				finish();
			}

			break;
		case R.id.btn_code2:
			getSMSCode();
			break;
		case R.id.login_btn_ok:
			String strAccount=etAccount.getText().toString();
			String strPassword=etPassword.getText().toString();
			// The blank checks use trimmed text, but the untrimmed account and password are what
			// gets sent.
			if("".equals(strAccount.trim())){
				Toast toast = Toast.makeText(this, "用户名不能为空，请重新输入", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else if("".equals(strPassword.trim())){
				Toast toast = Toast.makeText(this, "密码不能为空，请重新输入", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else {
				input=getBaseMap();
				input.put("phone", strAccount);
				input.put("pwd", strPassword);
				api.login(input,this,LOGIN_REQUEST_CODE);
				// The account is saved as soon as the request is sent, before any reply, so a
				// rejected login still prefills it next time.
				SharedPreferences.Editor editor = pre.edit();//获取编辑器
				editor.putString("strAccount", strAccount);
				editor.commit();//提交修改
			}
			
			break;
		case R.id.login_tv_forget_pwd:
			Intent intent = new Intent(this,FindPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.zhuce:
			if (isChecked()) {
				input=getBaseMap();
				input.put("phone", etTelephone.getText().toString().trim());
				input.put("pwd", et_password.getText().toString().trim());
				input.put("code", et_sms.getText().toString().trim());
				api.register(input,this,REGESTER_REQUSET_CODE);
			}

			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (view_type==VIEW_REGISTER) {
				view_type = VIEW_LOGIN;
				changeView(view_type);
			}else {
				this.setResult(LOGIN_CANCLE);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	LinearLayout login_layout,register_layout;

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// param[0] must be the Integer request code; param[1], when a String, is the reply body.
		int flag=(Integer) param[0];
		switch (flag) {
		case LOGIN_REQUEST_CODE://登录请求回调
			if (param.length>0&&param[1]!=null&&param[1] instanceof String) {
				String jsondata=param[1].toString();

				try {
					JSONObject object=new JSONObject(jsondata);
					// success is read as a string and parsed; only 1 counts as success.
					int success=Integer.parseInt(object.getString("success"));
					if (1==success) {
						JSONObject data=object.getJSONObject("data");
						UserInfo userInfo = new UserInfo(); //会员
						
						// Each field is read with getString, so a missing key throws
						// JSONException, and nothing is stored and no screen change happens.
						userInfo.setUserid(data.getString("userid"));
						userInfo.setPhone(data.getString("phone"));
						userInfo.setNickname(data.getString("nickname"));
						userInfo.setGender(data.getString("gender"));
						userInfo.setIntegral(data.getString("integral"));
						userInfo.setNutrition(data.getString("nutrition"));
						userInfo.setBalance(data.getString("balance"));
						userInfo.setAvatar_thumb(data.getString("avatar_thumb"));
						userInfo.setRank(data.getString("rank"));
						userInfo.setSignature(data.getString("signature"));
						userInfo.setConsignee(data.getString("consignee"));
						userInfo.setConsignee_phone(data.getString("consignee_phone"));
						userInfo.setConsignee_addr(data.getString("consignee_addr"));
						userInfo.setConsignee_flag(data.getString("consignee_flag"));
						//登陆成功则存储用户信息
						SharedPreferences spf = getSharedPreferences("userinfo",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = spf.edit();
						// uuid is the MD5 of userid + "android" + app.versionName + a fixed
						// suffix; for userid 42 on version 1.0 the input starts "42android1.0".
						editor.putString("uuid", MD5Util.MD5(userInfo.getUserid()+"android"+app.versionName+"UUID_SALT_PLACEHOLDER"));
						editor.putString("userid", userInfo.getUserid());
						editor.putBoolean("login_state", true);
						editor.commit();
						
						// With source "request" the screen only returns RESULT_OK. Otherwise type
						// picks what follows: 1 calls changeUI on MainActivity's static
						// guideActivity with R.id.homeindex, 2 opens PersonalMoneyActivity, and
						// any other value starts MainActivity.
						if (source!=null&&source.equals("request")) {
							this.setResult(LoginActivity.RESULT_OK);
							finish();
						}else {
							switch (num) {
							case 1:
								MainActivity.guideActivity.changeUI(R.id.homeindex, "");
								finish();
								break;
							case 2:
								intent = new Intent(LoginActivity.this,
										PersonalMoneyActivity.class);
								startActivity(intent);
								finish();
								break;

							default:
								intent = new Intent(LoginActivity.this,
										MainActivity.class);
								startActivity(intent);
								finish();
								break;
							}
						}
						
						
					}else {
						Util.toastInfo(this, object.getString("message"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case REGESTER_REQUSET_CODE:
			// Same reply shape as login, but only userid is read from data; success values other
			// than 0 and 1 show nothing.
			if (param.length>0&&param[1]!=null&&param[1] instanceof String) {
				String jsondata=param[1].toString();
				try {
					 JSONObject object=new JSONObject(jsondata);
					 int success=Integer.parseInt(object.getString("success"));
					 if (1==success) {
						 
						 JSONObject data = object.getJSONObject("data");
						 
						 String userId =data.getString("userid");
						 //注册成功则存储用户信息
				        SharedPreferences spf = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
				        SharedPreferences.Editor editor = spf.edit();
				        editor.putString("uuid",MD5Util.MD5(userId + "android" + app.versionName+ "UUID_SALT_PLACEHOLDER"));
				        editor.putString("userid",userId);
				        editor.putBoolean("login_state", true);
				        editor.commit();
						 
						 Util.toastInfo(this, "注册成功！");
						 Intent perIntent=new Intent(LoginActivity.this,PersonalActivity.class);
						 startActivity(perIntent);
						 finish();
					}else if(success==0){
						Util.toastInfo(this, object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case SMS_CODE_REQUSET_CODE:
			// On success the send button is hidden and the countdown starts; the button is
			// relabelled and kept unclickable so that it reads as a resend when the countdown
			// shows it again.
			if (param.length>0&&param[1]!=null&&param[1] instanceof String) {
				String jsondata=param[1].toString();
				try {
					 JSONObject object=new JSONObject(jsondata);
					 int success=Integer.parseInt(object.getString("success"));
					 if (1==success) {
						Util.toastInfo(this, "发送成功，请查收短信。");
						btn_code2.setVisibility(View.GONE);
						tv_timer.setVisibility(View.VISIBLE);
						// timeThread is wrapped in a new Thread, so its run() can execute again on
						// each send, which calling start() twice on the same Thread object would
						// not allow.
						new Thread(timeThread).start();	
						btn_code2.setText("重新获取");
						btn_code2.setClickable(false);
					}else {
						Util.toastInfo(this, "发送失败:"+object.getString("message"));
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
	
	
	private final static int MSG_TIME = 1;
	private final static int TIME_LIMIT = 60;
	/**
	 * Static, so it is shared by every LoginActivity instance; the countdown thread writes it and
	 * the handler reads it on the main thread.
	 */
	private static int sms_timer = TIME_LIMIT;
	/**
	 * 倒计时handler
	 */
	private Handler timeHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIME:
				// Positive values show "N秒", and the value 60 also locks the button; at 0 the
				// button returns and the label hides.
				if (sms_timer > 0) {
					if (sms_timer < TIME_LIMIT) {
						tv_timer.setText(sms_timer + "秒");
					} else if (sms_timer == TIME_LIMIT) {
						tv_timer.setText(sms_timer + "秒");
						btn_code2.setClickable(false);
					}
				} else {
					btn_code2.setVisibility(View.VISIBLE);
					tv_timer.setVisibility(View.GONE);
					btn_code2.setClickable(true);
					tv_timer.setText("");
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 倒计时线程
	 */
	private Thread timeThread = new Thread() {
		public void run() {
			try {
				// Resets to 60, then posts a tick, decrements and sleeps one second while above
				// zero, about 60 ticks in all; the extra message after the loop arrives with the
				// counter at 0 and ends the countdown.
				sms_timer = TIME_LIMIT;
				do {
					Log.d("brivotia", " timeLimit = " + sms_timer);
					timeHandle.sendEmptyMessage(MSG_TIME);
					sms_timer--;
					Thread.sleep(1000);
				} while (sms_timer > 0);
				timeHandle.sendEmptyMessage(MSG_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		};
	};
}
