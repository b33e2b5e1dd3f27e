/*
 * Shows the about screen. onCreate sets the layout, then initView sets the title and back button,
 * then initData reads the saved login flag. toPhone and toQQ are view click handlers that hand off
 * to outside apps, and refresh handles request results whose code is 1 by reading the JSON "ret"
 * field.
 */
package com.brivotia.fruit.function.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.fruit.R;
import com.brivotia.fruit.SApplication;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.function.login.api.LoginAPI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 个人中心 -> 关于果食帮页面
 */
public class AboutActivity extends BaseActivity {

	private Context context;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options; 
	public final int GETPRESONINDEX = 1;
	public LinearLayout ll_use,ll_not_use,ll_timeout_use;
	public TextView tv_used_num,tv_not_used_num,tv_timeout_num;
	public LayoutInflater inflater;
	private boolean isLogined = false;
	/**
	 * Kept null here; no request is sent from this screen's shown methods.
	 */
	private LoginAPI api = null;

	public AboutActivity() {
	}
	
	public void initData() {
		// Same "userinfo" preferences and "login_state" key that PersonalActivity clears on exit
		// and sets after loading the profile; a missing key reads as false.
		SharedPreferences spf = getSharedPreferences("userinfo", MODE_PRIVATE);
		isLogined = spf.getBoolean("login_state", false);

	}

	@Override
	public void initView() {
		super.initView();
		setTitle("关于果食帮");
		displayLeft();
	}
	
	private void intImageUtil() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(110))//设置成圆角
				.build(); // create		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = SApplication.getInstance();
		inflater = getLayoutInflater();
		setContentView(R.layout.presonal_about);

		// Runs after setContentView so the inflated layout is in place when the views are set up.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// The first argument picks which request this result belongs to.
		final int what = (Integer) param[0];
		switch (what) {
			case GETPRESONINDEX:
				if (param.length > 0 && param[1] != null && param[1] instanceof String) {
					String data = param[1].toString();
					try {
						JSONObject json = new JSONObject(data);// 这里的字符串要符合标准json格式
						// A "ret" of 0 leads to reading "content"; a missing key throws
						// JSONException, which is only printed, so the screen stays as it was.
						final int status = json.getInt("ret");
						if (status == 0) {
							JSONObject objCoupon = json.getJSONObject("content");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		}
	}

	//拨打电话客服电话
	public void toPhone(View v){
		// ACTION_DIAL opens the dialer with the number filled in and waits for the user to press
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4000000000"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	//打开qq，与客服聊天
	public void toQQ(View v){
        // If no installed app handles the mqqwpa scheme, startActivity throws
        // ActivityNotFoundException; it is caught here, so the tap only logs.
        try {
        	Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000000"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	void updateUI(){
		// Adds five rows to ll_use, each titled with its index in front of the label.
		for(int i=0;i<5; i++){
			// Inflating with a null parent drops the layout_ attributes of the row's root element.
			View itemView = inflater.inflate(R.layout.bonus_item, null);
			TextView titleView = (TextView)itemView.findViewById(R.id.tv_title);
			// The int is turned into text first, so the rows read 0五元优惠券 through 4五元优惠券.
			titleView.setText(i+"五元优惠券");
			ll_use.addView(itemView);
		}
	}

}
