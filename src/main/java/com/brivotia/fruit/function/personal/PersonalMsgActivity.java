/*
 * Lists the user's coupons in three collapsible sections: usable, used and expired. onCreate
 * inflates the layout, requests the coupon list through PersonalAPI and draws whatever the three
 * lists hold. The reply reaches refresh with request code 1. refresh clears and refills
 * usableList, unusableList and outdateList with {name, end_date} pairs, then calls updateUI, which
 * sets each section's count and appends one bonus_item row per coupon. onNotUse, onUsed and
 * onTimeOut each toggle one section's visibility using its own 0/1 flag.
 */
package com.brivotia.fruit.function.personal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.fruit.R;
import com.brivotia.fruit.SApplication;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.function.personal.api.PersonalAPI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券
 */
public class PersonalMsgActivity extends BaseActivity implements View.OnClickListener{

	public LinearLayout ll_not_use,ll_use,ll_timeout_use;
	public TextView tv_not_used_num,tv_used_num,tv_timeout_num;
	public final int  BONUS_REQUEST_CODE =1;
	private boolean isLogined=false;
	private Context context;
	private PersonalAPI api = null;
	/**
	 * Each entry is a two-element array: index 0 holds the coupon name, and index 1 holds its end
	 * date, or "" when there is none.
	 */
	public ArrayList<String[]> usableList =new ArrayList<String[]>();//可使用的优惠券
	public ArrayList<String[]> unusableList =new ArrayList<String[]>();//已使用的优惠券
	public ArrayList<String[]> outdateList = new ArrayList<String[]>();//已过期的优惠券
	public LayoutInflater inflater;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader;
	
	/**
	 * The coupon request is sent whatever login_state holds.
	 */
	public void initData() {
		SharedPreferences spf = getSharedPreferences("userinfo", MODE_PRIVATE);
		isLogined = spf.getBoolean("login_state", false);
		if (api == null) {
			api = new PersonalAPI();
		}
		Map<String, String> input = getBaseMap();
		api.payCoupons(input, PersonalMsgActivity.this, BONUS_REQUEST_CODE);  //请求优惠券列表
	}

	@Override
	public void initView() {
		super.initView();
		setTitle("我的优惠券");
		
//		新增按钮的处理
		displayLeft();
		button_left.setOnClickListener(this);
		
		tv_not_used_num = (TextView)findViewById(R.id.tv_not_used_num);
		tv_used_num = (TextView)findViewById(R.id.tv_used_num);
		tv_timeout_num = (TextView)findViewById(R.id.tv_timeout_num);
		ll_not_use =  (LinearLayout)findViewById(R.id.ll_not_use);
		ll_use =  (LinearLayout)findViewById(R.id.ll_use);
		ll_timeout_use =  (LinearLayout)findViewById(R.id.ll_timeout_use);
		
	}
	private void intImageUtil(){
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(110))// 设置成圆角图片
		.build();
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left://返回
			this.finish();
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
		context = SApplication.getInstance();
		// inflater must be set before updateUI, which inflates one bonus_item row per coupon.
		inflater = getLayoutInflater();
		setContentView(R.layout.presonal_msg);
		initView(); // 初始化视图
		initData(); // 初始化数据
		// If the reply has not arrived yet, the lists are still empty here, so each count reads
		// "共0张" and no rows are added.
		updateUI();//更新界面
	}

	/**
	 * Toggle state for each section: 0 means shown and 1 means hidden. All three start at 0, so
	 * the first tap hides a list and the second shows it again.
	 */
	int notuseHide = 0;
	int usedHide = 0;
	int timeoutHide = 0;
	/**
	 * 未用
	 */
	public void onNotUse(View v) {
		if (notuseHide == 1) {
			ll_not_use.setVisibility(View.VISIBLE);
			notuseHide = 0;
		}else{
			ll_not_use.setVisibility(View.GONE);
			notuseHide = 1;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 过期
	 */
	public void onTimeOut(View v) {
		if (timeoutHide ==1) {
			ll_timeout_use.setVisibility(View.VISIBLE);
			timeoutHide =0;
		}else{
			ll_timeout_use.setVisibility(View.GONE);
			timeoutHide =1;
		}
		
	}

	/**
	 * 已用
	 */
	public void onUsed(View v) {
		if (usedHide == 1) {
			ll_use.setVisibility(View.VISIBLE);
			usedHide =0;
		}else{
			ll_use.setVisibility(View.GONE);
			usedHide =1;
		}
		
	}
	/**
	 * 刷新
	 */
	@Override
	public void refresh(Object... params) {
		super.refresh(params);
		int what = (Integer) params[0];
		switch (what) {
		case BONUS_REQUEST_CODE:// 请求优惠券列表
			// A missing or non-string payload is ignored, and so is a success value other than 1;
			// in both cases the lists keep their previous contents.
			if (params.length > 1 && params[1] != null && params[1] instanceof String) {
				String jsondata = params[1].toString();
				try {
					JSONObject jsonObject = new JSONObject(jsondata);
					int success = jsonObject.getInt("success");//请求状态
					if (success == 1) {// 请求成功
						// The lists are cleared before parsing. If a later getJSONArray or
						// getString throws, they hold only the entries parsed before the failure,
						// and updateUI is not called.
						usableList.clear();
						unusableList.clear();
						outdateList.clear();
						JSONObject datajson = jsonObject.getJSONObject("data");
//						可使用的优惠券
						JSONArray usable_list = datajson.getJSONArray("usable_list");
						for (int i = 0; i < usable_list.length(); i++) {
							// Each coupon is stored as {name, end_date}.
							String[] tmp = {usable_list.getJSONObject(i).getString("name"),usable_list.getJSONObject(i).getString("end_date")};
							// For a JSON null end_date, getString returns the text "null"; this
							// replaces it with "", so the row reads "有效期至：" with nothing after it.
							if (usable_list.getJSONObject(i).isNull("end_date")) {//无有效期时显示为空
								tmp[1] = "" ;
							}
							usableList.add(tmp);
						}
//						已使用的优惠券
						JSONArray unusable_list = datajson.getJSONArray("unusable_list");
						for (int i = 0; i < unusable_list.length(); i++) {
							String[] tmp = {unusable_list.getJSONObject(i).getString("name"),unusable_list.getJSONObject(i).getString("end_date")};
							if (unusable_list.getJSONObject(i).isNull("end_date")) {//无有效期时显示为空
								tmp[1] = "" ;
							}
							unusableList.add(tmp);
						}
//						已过期的优惠券
						JSONArray outdate_list = datajson.getJSONArray("outdate_list");
						for (int i = 0; i < outdate_list.length(); i++) {
							String[] tmp = {outdate_list.getJSONObject(i).getString("name"),outdate_list.getJSONObject(i).getString("end_date")};
							if (outdate_list.getJSONObject(i).isNull("end_date")) {//无有效期时显示为空
								tmp[1] =  "";
							}
							outdateList.add(tmp);
						}
						updateUI();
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
		// Rows are added to ll_not_use, ll_use and ll_timeout_use without removing existing
		// children. For example, onCreate's call with empty lists adds none, and a reply with two
		// usable coupons then adds two rows.
		Log.d("brivotia", " updateUI = "+usableList.size());
//		可使用的优惠券
		tv_not_used_num.setText("共"+usableList.size()+"张");
		for (int i = 0; i < usableList.size(); i++) {
			View v2 = inflater.inflate(R.layout.bonus_item, null);
			TextView tv2 = (TextView) v2.findViewById(R.id.tv_title);
			TextView tv_enddate = (TextView) v2.findViewById(R.id.tv_enddate);
			tv2.setText(usableList.get(i)[0]);
			tv_enddate.setText("有效期至："+usableList.get(i)[1]);
			ll_not_use.addView(v2);
		}
//		已使用的优惠券
		tv_used_num.setText("共"+unusableList .size()+"张");
		Log.d("brivotia", " updateUI = "+unusableList.size());
		for (int i = 0; i < unusableList.size(); i++) {
			View v2 = inflater.inflate(R.layout.bonus_item, null);
			TextView tv2 = (TextView) v2.findViewById(R.id.tv_title);
			TextView tv_enddate = (TextView) v2.findViewById(R.id.tv_enddate);
			tv2.setText(unusableList.get(i)[0]);
			tv_enddate.setText("有效期至："+unusableList.get(i)[1]);
			// A used row differs from a usable one only in the used drawable set on tv_bonus.
			ImageView tv_bonus = (ImageView)v2.findViewById(R.id.tv_bonus);
			tv_bonus.setImageDrawable(getResources().getDrawable(R.drawable.used));
			ll_use.addView(v2);
		}
		
//		已过期的优惠券
		tv_timeout_num.setText("共"+outdateList.size()+"张");
		Log.d("brivotia", " updateUI = "+outdateList.size());
		for (int i = 0; i < outdateList.size(); i++) {
			View v2 = inflater.inflate(R.layout.bonus_item, null);
			TextView tv2 = (TextView) v2.findViewById(R.id.tv_title);
			ImageView tv_bonus = (ImageView)v2.findViewById(R.id.tv_bonus);
			tv_bonus.setImageDrawable(getResources().getDrawable(R.drawable.out_time));
			// An expired row also shows its title in grey, on top of the out_time drawable.
			tv2.setTextColor(Color.GRAY);
			TextView tv_enddate = (TextView) v2.findViewById(R.id.tv_enddate);
			tv2.setText(outdateList.get(i)[0]);
			tv_enddate.setText("有效期至："+outdateList.get(i)[1]);
			ll_timeout_use.addView(v2);
		}
	}
}
