/*
 * Runs the personal center screen. onCreate sets the layout, publishes the instance, wires views
 * and click handlers and builds the avatar image options. Each onResume, and each returned result
 * code of 1, reruns initData, which reads the login flag from the "userinfo" preferences and, when
 * it is set, asks PersonalAPI for the user's profile. The reply comes back through refresh under
 * USERINFO_REQUEST_CODE: its fields fill userInfo, the uuid, userid and login flag are saved, and
 * the header views are updated. onClick routes row taps, requiring the cached login flag for most
 * of them and clearing the flag on exit.
 */
package com.brivotia.fruit.function.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotia.fruit.R;
import com.brivotia.fruit.SApplication;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.entity.UserInfo;
import com.brivotia.fruit.function.address.MyAddressActivity;
import com.brivotia.fruit.function.personal.api.PersonalAPI;
import com.brivotia.fruit.function.tuan.TuanOrderActivity;
import com.brivotia.fruit.util.MD5Util;
import com.brivotia.fruit.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 个人中心首页
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The application object from SApplication, used as the source for Intents and toasts.
	 */
	private Context context;

	private Button btn_exit;
	private RelativeLayout rl_info, rl_nutrition, rl_order, rl_tuan,
			rl_money, rl_msg, rl_about, rl_address,my_kefu;
	/**
	 * Set in onCreate so other screens can reach the live instance.
	 */
	public static PersonalActivity instance = null;
	/**
	 * Request codes handed to the API and read back as param[0] in refresh; they must stay
	 * distinct.
	 */
	public final int GETPRESONINDEX = 1;
	public final int USERINFO_REQUEST_CODE = 2;
	/**
	 * Copy of "login_state" taken in initData; onClick reads only this copy, so a change made
	 * elsewhere shows up at the next resume.
	 */
	private boolean isLogined = false;
	private PersonalAPI api = null;
	/**
	 * One instance reused for the whole screen; each successful profile reply overwrites its
	 * fields in place.
	 */
	UserInfo userInfo = new UserInfo();
	private ImageView avatar_img;
	private TextView preson_name, signature, tv_nutrition;
	/**
	 * Built in intImageUtil during onCreate; updateUI depends on it being set.
	 */
	private DisplayImageOptions options;

	public PersonalActivity() {
	}

	public void initData() {
		// Created lazily once and reused on every later resume.
		if (api == null) {
			api = new PersonalAPI();
		}
		SharedPreferences spf = getSharedPreferences("userinfo", MODE_PRIVATE);
		isLogined = spf.getBoolean("login_state", false);
		// When logged out no request is sent, and the header views keep whatever they last showed.
		if (isLogined) {
			Map<String, String> input = getBaseMap();
			api.getUserInfo(input, this, USERINFO_REQUEST_CODE);
		}
	}

	/**
	 * Must run after initView, which assigns every field this method dereferences.
	 */
	@Override
	public void initListener() {
		rl_info.setOnClickListener(this);
		rl_nutrition.setOnClickListener(this);
		rl_order.setOnClickListener(this);
		rl_tuan.setOnClickListener(this);
		rl_money.setOnClickListener(this);
		rl_msg.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		my_kefu.setOnClickListener(this);
	}

	@Override
	public void initView() {
		super.initView();
		setTitle("个人中心");
		displayLeft();
		button_left.setOnClickListener(this);

		rl_info = (RelativeLayout) findViewById(R.id.rl_info);
		rl_nutrition = (RelativeLayout) findViewById(R.id.rl_nutrition);
		rl_order = (RelativeLayout) findViewById(R.id.rl_order);
		rl_tuan = (RelativeLayout) findViewById(R.id.rl_tuan);
		rl_money = (RelativeLayout) findViewById(R.id.rl_money);
		rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		my_kefu = (RelativeLayout) findViewById(R.id.my_kefu);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		// The exit button gets its listener here rather than in initListener.
		btn_exit.setOnClickListener(this);

		avatar_img = (ImageView) findViewById(R.id.avatar_img);
		preson_name = (TextView) findViewById(R.id.preson_name);
		signature = (TextView) findViewById(R.id.signature);
		tv_nutrition = (TextView) findViewById(R.id.tv_nutrition);
	}
	
	private void intImageUtil() {
		// Empty or failed avatar URLs show default_pic; images are cached in memory and on disk
		// and drawn with 10 px rounded corners.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_pic) 
		.showImageOnFail(R.drawable.default_pic)
		.cacheInMemory()  
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(10))//设置成圆角
		.build(); // create		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 triggers a reload, whatever the requestCode. onResume follows and
		// calls initData again, so the profile is requested twice in that case.
		if (resultCode == 1) {
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_Left:
			finish();
			break;
		case R.id.btn_exit:
			// Only login_state is cleared; the stored uuid and userid remain. commit writes before
			// finish closes the screen.
			SharedPreferences spf = getSharedPreferences("userinfo", MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putBoolean("login_state", false);
			editor.commit();
			finish();
			break;
		case R.id.rl_info:

			// Every entry except back and customer service needs a login.
			if (isLogined) {
				intent = new Intent(context, PersonalInfoActivity.class);
				startActivity(intent);
			} else if(!isLogined){
				// Shown through the application context, since this branch means the cached flag
				// is false.
				Util.toastInfo(context, "请先登录");
			}
			break;
		case R.id.rl_nutrition:
			if (isLogined) {
				intent = new Intent(context, PersonalNutritionActivity.class);
				// putSerializable needs UserInfo to be Serializable; before the first successful
				// reply it still holds its initial state.
				Bundle bundle=new Bundle();
	            // Passes the last fetched UserInfo.
	            bundle.putSerializable("userInfo", userInfo);
	            intent.putExtras(bundle);
				startActivity(intent);
			} else if(!isLogined){
				Util.toastInfo(context, "请先登录");
			}
			break;
		case R.id.rl_order:
			if (isLogined) {
				intent = new Intent(context, PersonalOrderActivity.class);
				startActivity(intent);
			} else if(!isLogined){
				Util.toastInfo(context, "请先登录");
			}
			break;
		case R.id.rl_tuan:
			if (isLogined) {
				intent = new Intent(context, TuanOrderActivity.class);
				startActivity(intent);
			} else if(!isLogined){
				Util.toastInfo(context, "请先登录");
			}
			break;
		case R.id.rl_address:
			if (isLogined) {
				intent = new Intent(context, MyAddressActivity.class);
				// The extra tells MyAddressActivity that it was opened from this screen.
				intent.putExtra("my_info_center", "my_info_center");//跳到我的收货地址，加标志
				startActivity(intent);
			} else if(!isLogined){
				Util.toastInfo(context, "请先登录");
			}
			break;
		case R.id.rl_money:
			if (isLogined) {
				intent = new Intent(context, PersonalMoneyActivity.class);
				startActivity(intent);
			} else if(!isLogined){
				Util.toastInfo(context, "请先登录");
			}
			break;
		case R.id.rl_msg:
			if (isLogined) {
				intent = new Intent(context, PersonalMsgActivity.class);
				startActivity(intent);
			} else if(!isLogined){
				Util.toastInfo(context, "请先登录");
			}
			break;
		case R.id.my_kefu:
			 // The customer service line is dialed without a login check.
			 intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4000000000"));
			 	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 startActivity(intent);
			break;
		case R.id.rl_about:
			if (isLogined) {
				intent = new Intent(context, AboutActivity.class);
				startActivity(intent);
			} else if(!isLogined){
				Util.toastInfo(context, "请先登录");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = SApplication.getInstance();
		setContentView(R.layout.presonal_index);
		// Holds the most recently created instance; a second onCreate replaces it.
		instance = this;
		initView();
		initListener();
		// Builds the image options used by updateUI.
		intImageUtil();//图片加载控件初始化
	}

	@Override
	protected void onResume() {
		super.onResume();
		 // Each return to the foreground re-reads the flag and refetches the profile.
		 initData();
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("----PersonalIndex     onStart ------");
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// param[0] must be an Integer request code; any other type fails the cast.
		final int what = (Integer) param[0];
		switch (what) {
		case GETPRESONINDEX:
			if (param.length > 0 && param[1] != null && param[1] instanceof String) {
				String data = param[1].toString();
				try {
					JSONObject json = new JSONObject(data);// 这里的字符串要符合标准json格式
					final int status = json.getInt("ret");
					if (status == 0) {
						JSONObject objCoupon = json.getJSONObject("content");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case USERINFO_REQUEST_CODE:
			if (param.length > 0 && param[1] != null && param[1] instanceof String) {
				final String jsondata = param[1].toString();
				Log.d("brivotia", " USERINFO_REQUEST_CODE = " + jsondata);
				try {
					JSONObject object = new JSONObject(jsondata);
					// "success" is read as a string and parsed, so both "1" and a numeric 1 in the
					// JSON compare equal to 1.
					int success = Integer.parseInt(object.getString("success"));
					if (1 == success) {
						JSONObject data = object.getJSONObject("data");
						// Any missing key throws JSONException here, leaving userInfo partly
						// updated and skipping both the save and updateUI.
						userInfo.setUserid(data.getString("userid"));
						userInfo.setPhone(data.getString("phone"));
						userInfo.setNickname(data.getString("nickname"));
						userInfo.setGender(data.getString("gender"));
						userInfo.setIntegral(data.getString("integral"));
						userInfo.setNutrition(data.getString("nutrition"));
						userInfo.setBalance(data.getString("balance"));
						userInfo.setAvatar_thumb(data
								.getString("avatar_thumb"));
						userInfo.setRank(data.getString("rank"));
						userInfo.setSignature(data.getString("signature"));
						
						userInfo.setConsignee(data.getString("consignee"));
						userInfo.setConsignee_phone(data.getString("consignee_phone"));
						userInfo.setConsignee_addr(data.getString("consignee_addr"));
						userInfo.setConsignee_flag(data.getString("consignee_flag"));
						
						userInfo.setLast_login_date(data.getString("last_login_date"));
						userInfo.setUpdate_date(data.getString("update_date"));
						
						
						SharedPreferences spf = getSharedPreferences("userinfo", MODE_PRIVATE);
						SharedPreferences.Editor editor = spf.edit();
						// The uuid is the MD5 of the userid, the literal "android", the app
						// version name and a fixed suffix, joined in that order.
						editor.putString("uuid",MD5Util.MD5(userInfo.getUserid() + "android" + app.versionName+ "UUID_SALT_PLACEHOLDER"));
						editor.putString("userid", userInfo.getUserid());
						// Sets the flag again. isLogined is already true, because this request is
						// only sent when the flag was true.
						editor.putBoolean("login_state", true);
						editor.commit();
						
						updateUI();
					} else {

						// On failure the server's message is shown, and userInfo and the
						// preferences are left unchanged.
						Util.toastInfo(this,
								object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
	void updateUI(){
		//头像
		ImageLoader.getInstance().displayImage(userInfo.getAvatar_thumb(), avatar_img,options);
		preson_name.setText(userInfo.getNickname());//昵称
		signature.setText(userInfo.getSignature());//签名
		//总营养指数
		tv_nutrition.setText("总营养指数：" + userInfo.getNutrition() );
	}

}
