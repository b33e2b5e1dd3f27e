/*
 * Gives the app's screens a shared title bar with left and right buttons, MD5-keyed object caching
 * through FileUtils, a map of common request parameters, and foreground tracking. onCreate stores
 * the SApplication that getBaseMap, onResume, onStop and onDestroy use, so subclasses must call
 * super.onCreate first. The title-bar fields stay null until initView runs, so the set and display
 * methods need it first. onResume and onStop together keep the application's active flag in step
 * with whether its process is in the foreground.
 */
package com.brivotia.fruit.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotia.fruit.R;
import com.brivotia.fruit.SApplication;
import com.brivotia.fruit.util.FileUtils;
import com.brivotia.fruit.util.MD5Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for screens that share the title bar. initView must run after the layout holding the title
 * ids is set.
 */
public class BaseActivity extends Activity implements IBaseActivity {
	/**
	 * Action code read from param[0] in refresh; COOKIE_INVILD has no case there and so is
	 * ignored.
	 */
	public static final int ERROR = 10001;
	public static final int COOKIE_INVILD = 10002;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public SApplication app;
	public LinearLayout title_left;
	public LinearLayout title_right;
	public Button button_left;
	public Button button_right;
	public TextView title_txt;


	public void displayLeft() {
		title_left.setVisibility(View.VISIBLE);
		button_left.setVisibility(View.VISIBLE);
	}

	public void displayRight() {
		button_right.setVisibility(View.VISIBLE);
	}

	/**
	 * Hashes the name with MD5 so it matches the key save writes under; any exception is printed
	 * and the method returns null.
	 */
	public Object get(String file) {
		Object obj = null;
		try {
			file = MD5Util.MD5(file);
			obj = FileUtils.readFromCache(file, FileUtils.getDataPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	/**
	 * Needs app, set in onCreate. A missing userid reads as empty, so uuid then hashes only
	 * "android", the version name and a fixed suffix; e.g. userid 42 and version 1.0 hash
	 * "42android1.0" followed by that suffix.
	 */
	public Map<String, String> getBaseMap() {
	Map<String, String> input = new HashMap<String, String>();
	SharedPreferences spf =this.getSharedPreferences("userinfo", MODE_PRIVATE);
	String uuid = MD5Util.MD5(spf.getString("userid", "") +"android"+ app.versionName+"YOUR_UUID_SALT");
	input.put("uuid", uuid);
	input.put("userid", spf.getString("userid", ""));
	input.put("device_uuid", spf.getString("device_uuid", ""));
	input.put("cp", "android");
	input.put("cv", app.versionName);
	input.put("cw", app.dm_widthPixels + "");
	input.put("ch", app.dm_heightPixels + "");
	return input;
	}

	/**
	 * Reads the density from the default display on every call.
	 */
	public float getDisplayDensity()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}


	@Override
	public void initListener() {

	}

	@Override
	public void initView() {
		title_txt=(TextView)findViewById(R.id.tvTitle);
		title_left = (LinearLayout) findViewById(R.id.top_left_linear);
		title_right = (LinearLayout) findViewById(R.id.top_right_linear);
		button_left =(Button)findViewById(R.id.title_Left);
		button_right = (Button)findViewById(R.id.title_right);
		// The handler sits on the left container and finishes this activity.
		title_left.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
	}

	/**
	 * 程序是否在前台运行
	 * 
	 * @return
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = SApplication.activityManager;
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list counts as not in the foreground.
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// Only a process named exactly as the package, at foreground importance, makes this
			// true.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	public boolean isLogined(){
		SharedPreferences  sf= this.getSharedPreferences("userinfo", MODE_PRIVATE);
	    return sf.getBoolean("login_state",false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (SApplication) getApplicationContext();
		String classname = getClass().getName();
		// Only one instance per class name is registered.
		Activity act = app.getActivityByName(classname);// 当前activity
		if (act == null) {// 检查是否已经存在activity
			app.allActivity.add(this);
		}
	}

	@Override
	public void onDestroy() {
		// Removes this instance whether or not onCreate added it.
		app.allActivity.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!app.isActive) // 非active状态时，恢复active状态并置为前台
		{
			app.setActive(true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 程序切换到后台时也会调用此函数
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// The check runs after super.onStop, so the flag is cleared only when no process of this
		// package is still in the foreground.
		if (!isAppOnForeground())
			app.setActive(false);
	}

	@Override
	public void refresh(Object... param) {
		// param[0] must be an Integer action code.
		int action = (Integer) param[0];
		// Only ERROR shows a message; every other code does nothing here.
		switch (action) {
		case ERROR:
			Toast.makeText(this, "网络中断,请检查网络！", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the same MD5 of the name as get, so save(x, "a") followed by get("a") reads the same
	 * cache entry.
	 */
	public void save(Object obj, String file) {
		file = MD5Util.MD5(file);
		FileUtils.write2cache(obj, file, FileUtils.getDataPath());
	}

	/**
	 * button_left is null until initView has run.
	 */
	public void setLeft(int id) {
		button_left.setBackgroundResource(id);
	}
	public void setLeft(int id,String text) {
		button_left.setBackgroundResource(id);
		button_left.setText(text);
	}

	public void setLeft(String text) {
		button_left.setText(text);
		
	}
	public void setRight(int id) {
		button_right.setBackgroundResource(id);
	}
	
	public void setRight(int id,String text) {
		button_right.setBackgroundResource(id);
		button_right.setText(text);
	}

	public void setRight(String text) {
		button_right.setText(text);
	}

	private void setscrollsize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * Always makes the title visible after setting its text.
	 */
	public void setTitle(String text) {
		title_txt.setText(text);
		title_txt.setVisibility(View.VISIBLE);
	}
}
