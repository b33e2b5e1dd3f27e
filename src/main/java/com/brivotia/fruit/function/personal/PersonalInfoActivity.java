/*
 * Shows the signed-in user's profile: name, signature, avatar, consignee details and gender.
 * onCreate builds the views and the shared image options, then calls initData, which requests the
 * profile through PersonalAPI only when the "userinfo" preferences mark the user as logged in. The
 * reply comes back through refresh with request code 1. A successful reply fills the userInfo
 * field, writes the user id and a derived uuid back into the same preferences, and calls updateUI
 * to copy userInfo into the views. Returning from the edit page sends the request again.
 */
package com.brivotia.fruit.function.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivotia.fruit.R;
import com.brivotia.fruit.SApplication;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.entity.UserInfo;
import com.brivotia.fruit.function.personal.api.PersonalAPI;
import com.brivotia.fruit.util.MD5Util;
import com.brivotia.fruit.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本信息
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * avatar_img, preson_name and tv_signature make up the header, and the iv_/tv_ fields below
	 * are the detail rows; updateUI fills both groups from the same userInfo.
	 */
	public ImageView avatar_img;
	public TextView preson_name;//显示名字
	public TextView tv_signature;//显示签名
	
	public ImageView iv_head;//头像
	public TextView iv_nic;//昵称
	public TextView tv_qianm;//签名
	public TextView tv_name;//收货人姓名
	public TextView tv_phone;//手机号
	public TextView tv_addr;//收货地址
	
	public TextView tv_sex_value;//性别
	public RadioGroup radioGroup1;
	public RadioButton radio0,radio1;
	
	/**
	 * Passed to PersonalAPI and handed back as params[0] in refresh, which switches on it.
	 */
	public final int USERINFO_REQUEST_CODE =1;//用户信息
	/**
	 * Request code for the edit page; onActivityResult does not check it and reloads the profile
	 * either way.
	 */
	public final int ALTER_REQUEST_CODE =2;//修改用户信息 从[修改信息]页面返回
	
	private Context context;
	private boolean isLogined=false;
	private PersonalAPI api = null;
	/**
	 * Filled field by field in refresh and read only by updateUI, so it holds the values from the
	 * last reply that parsed.
	 */
	UserInfo userInfo = new UserInfo();
	private DisplayImageOptions options;

	/**
	 * The request is skipped when login_state is false or absent, so a signed-out user sees only
	 * the layout's default texts. api is created on first use, so repeated calls reuse one
	 * instance.
	 */
	public void initData() {
		if(api == null){
			api = new PersonalAPI();
		}
		SharedPreferences spf = getSharedPreferences("userinfo", MODE_PRIVATE);
		isLogined = spf.getBoolean("login_state", false);
		
		if(isLogined){
			Map<String,String> input = getBaseMap();
			api.getUserInfo(input, PersonalInfoActivity.this, USERINFO_REQUEST_CODE);
		}
		
	}

	@Override
	public void initListener() {
		
	}

	/**
	 * Must run after setContentView, since every findViewById here reads the presonal_info layout;
	 * both title buttons send their clicks to onClick.
	 */
	@Override
	public void initView() {
		super.initView();
		setTitle("基本信息");
		
//		新增按钮的处理
		displayLeft();
		button_left.setOnClickListener(this);
		displayRight();
		button_right.setOnClickListener(this);
		
		avatar_img = (ImageView)findViewById(R.id.avatar_img);
		preson_name = (TextView)findViewById(R.id.preson_name);
		tv_signature = (TextView)findViewById(R.id.tv_signature); 
		iv_head = (ImageView)findViewById(R.id.iv_head); 
		iv_nic = (TextView)findViewById(R.id.iv_nic);//昵称
		tv_qianm = (TextView)findViewById(R.id.tv_qianm);//签名
		tv_name = (TextView)findViewById(R.id.tv_name);//收货人姓名
		tv_phone = (TextView)findViewById(R.id.tv_phone);//手机号
		tv_addr = (TextView)findViewById(R.id.tv_addr);//收货地址
		
		tv_sex_value = (TextView)findViewById(R.id.tv_sex_value);
		radioGroup1 = (RadioGroup)findViewById(R.id.radioGroup1);
		radio0 = (RadioButton)findViewById(R.id.radio0);
		radio1 = (RadioButton)findViewById(R.id.radio1);
		
	}
	/**
	 * Builds the shared image options once; both avatars share the rounded corners and fallback
	 * image.
	 */
	private void intImageUtil(){
		// onCreate calls this before initData, so options is already built when a reply reaches
		// updateUI and is passed to ImageLoader.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.about) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.about) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory() // 设置下载的图片是否缓存在内存中
		.cacheOnDisc()// 设置下载的图片是否缓存在SD卡中
		.displayer(new RoundedBitmapDisplayer(110))// 设置成圆角图片
		.build();
	}
	/**
	 * 从['修改信息'页面]中返回
	 * 更新数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both branches reload, so any result from the edit page, including a cancelled edit,
		// triggers a fresh profile request.
		if (resultCode == 1) {
			
			initData();
		} else {
			initData();
		}
	}
	
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// initView attaches this listener to the two title buttons. The rl_ cases show a login
		// prompt when isLogined is false, and the wallet and coupon rows show "微超市" when it is
		// true.
		switch (v.getId()) {
		case R.id.title_Left://返回
			this.finish();
			break;
		case R.id.title_right: // 点击更多,跳转到[修改信息]页面
			Intent intent = new Intent(PersonalInfoActivity.this,PersonalAlterInfoActivity.class);
			startActivityForResult(intent, ALTER_REQUEST_CODE);
			break;
		case R.id.rl_info://基本信息
			if (!isLogined&&!isLogined) {
				Util.toastInfo(context, "请先登录");
			}
			break;
		case R.id.rl_nutrition://营养币
			if (!isLogined&&!isLogined) {
				Util.toastInfo(context, "请先登录");
			}
			break;
		case R.id.rl_order://我的订单
			if (!isLogined&&!isLogined) {
				Util.toastInfo(context, "请先登录");
			}
			break;
		case R.id.rl_money://我的钱包
			if (isLogined) {
				Util.toastInfo(context, "微超市");
			}else {
				if (!isLogined) {
					Util.toastInfo(context, "请先登录");
				}
			}
			break;
		case R.id.rl_msg://优惠券
			if (isLogined) {
				Util.toastInfo(context, "微超市");
			}else {
				if (!isLogined) {
					Util.toastInfo(context, "请先登录");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The toasts in onClick use this application context rather than the activity.
		context = SApplication.getInstance();
		setContentView(R.layout.presonal_info);
		initView(); // 初始化视图
		initListener(); // 添加监听
		intImageUtil();//加载图片
		// Runs last because its reply leads to updateUI, which needs the views and image options
		// set up above.
		initData(); // 初始化数据 //获取用户信息
	}
	/**
	 * 开始
	 */
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("----PersonalIndex     onStart ------");
	}
	/**
	 * 返回刷新
	 */
	@Override
	public void refresh(Object... params) {
		super.refresh(params);
		// params[0] must be an Integer request code.
		int what = (Integer) params[0];
		
		switch (what) {
		case USERINFO_REQUEST_CODE:// 用户信息
			// A missing or non-string payload is ignored and leaves the screen as it was.
			if (params.length > 1 && params[1] != null && params[1] instanceof String) {
				String jsondata = params[1].toString();
				Log.d("brivotia"," USERINFO_REQUEST_CODE = "+ jsondata);
				try {
					JSONObject jsonObject = new JSONObject(jsondata);
					 // The server sends "success" as a string, so it is parsed with parseInt.
					 int success = Integer.parseInt(jsonObject.getString("success")) ;
					 if (1==success) {//请求成功
						 // Every key is read with getString, so one missing key throws
						 // JSONException. The exception is printed below, and the preferences and
						 // views are left untouched, though userInfo may already be partly
						 // overwritten.
						 JSONObject datajson = jsonObject.getJSONObject("data");
						 userInfo.setUserid(datajson.getString("userid"));	
						 userInfo.setPhone(datajson.getString("phone"));
						 userInfo.setNickname(datajson.getString("nickname"));
						 userInfo.setGender(datajson.getString("gender"));
						 userInfo.setIntegral(datajson.getString("integral"));
						 userInfo.setNutrition(datajson.getString("nutrition"));
						 userInfo.setBalance(datajson.getString("balance"));
						 userInfo.setAvatar_thumb(datajson.getString("avatar_thumb"));
						 userInfo.setRank(datajson.getString("rank"));
						 userInfo.setSignature(datajson.getString("signature"));
						 userInfo.setConsignee(datajson.getString("consignee"));
						 userInfo.setConsignee_phone(datajson.getString("consignee_phone"));
						 userInfo.setConsignee_addr(datajson.getString("consignee_addr"));
						 userInfo.setConsignee_flag(datajson.getString("consignee_flag"));
						 userInfo.setLast_login_date(datajson.getString("last_login_date"));
						 userInfo.setUpdate_date(datajson.getString("update_date"));
						 
//						缓存信息
						 SharedPreferences spf = getSharedPreferences("userinfo", MODE_PRIVATE);
						 // Setting login_state to true again keeps initData sending the request on
						 // later visits; commit writes synchronously before updateUI runs.
						 SharedPreferences.Editor editor = spf.edit();
						 // The stored uuid is an MD5 of the user id, the literal "android", the
						 // app version name and a fixed salt.
						 editor.putString("uuid", MD5Util.MD5(userInfo.getUserid()+"android"+app.versionName+"YOUR_UUID_SALT"));
						 editor.putString("userid",userInfo.getUserid());
						 editor.putBoolean("login_state", true);
						 editor.commit();
						 
						 updateUI();
						 
						
					}else {
						// Any success value other than 1 shows the server's message field; if that
						// field is missing, the JSONException path below applies instead.
						Util.toastInfo(PersonalInfoActivity.this, jsonObject.getString("message"));
							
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
	/**
	 * 更新数据
	 */
	void updateUI(){
		
		// A null or blank avatar URL skips the load, so the ImageView keeps whatever it showed
		// before; the fallback drawable in options applies only when a load is attempted.
		if (userInfo.getAvatar_thumb()!=null && !userInfo.getAvatar_thumb().trim().equals("")) {
			ImageLoader.getInstance().displayImage(userInfo.getAvatar_thumb(), avatar_img , options);
		}
		preson_name.setText(userInfo.getNickname());//显示名字
		tv_signature.setText(userInfo.getSignature());//显示签名
		
		if (userInfo.getAvatar_thumb()!=null && !userInfo.getAvatar_thumb().trim().equals("")) {
			ImageLoader.getInstance().displayImage(userInfo.getAvatar_thumb(), iv_head , options);
		}
		iv_head = (ImageView)findViewById(R.id.iv_head); 
		iv_nic.setText(userInfo.getNickname());//昵称
		tv_qianm.setText(userInfo.getSignature());//签名
		tv_name.setText(userInfo.getConsignee());//收货人姓名
		tv_phone.setText(userInfo.getConsignee_phone());//手机号
		tv_addr.setText(userInfo.getConsignee_addr());//收货地址
		
		// Gender is compared as a string: "2" shows one label and "1" another. Any other value
		// hides the radio group and shows a blank label.
		radioGroup1.setVisibility(View.VISIBLE);
		if (userInfo.getGender().equals("2")) {
			tv_sex_value.setText("男");
		}else if(userInfo.getGender().equals("1")){
			radioGroup1.check(radio1.getId());
			tv_sex_value.setText("女");
		}else{
			radioGroup1.setVisibility(View.INVISIBLE);
			tv_sex_value.setText(" ");
		}
//		性别只作展示，不可点击修改
		radioGroup1.setClickable(false);
		radio0.setClickable(false);
		radio1.setClickable(false);
	}
}
