package com.brivotia.fruit;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The application: holds the open screens, the version and screen size that every request
 * carries, and starts the image loader and the push client.
 */
public class SApplication extends Application {
	/**
	 * Set in onCreate; getInstance returns null for any caller that runs before the application is
	 * created.
	 */
	private static SApplication instance;
	public static ActivityManager activityManager;
	/** where the camera writes the avatar photo, and the cropped copy; kept across a recreate */
	public static String photographpath = Environment.getExternalStorageDirectory() + "/guoshiban/photo.jpg";
	public static String sheariamgepath = "";

	public String versionName = "";
	public int dm_widthPixels;
	public int dm_heightPixels;
	public boolean isActive = true;
	public List<Activity> allActivity = new ArrayList<Activity>();

	public static SApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// If the lookup fails, versionName stays "" and requests carry an empty version.
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Read once at start; a later rotation does not update these sizes.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		dm_widthPixels = dm.widthPixels;
		dm_heightPixels = dm.heightPixels;
		// every request sends device_uuid; it identifies this install, so it is made once
		SharedPreferences userinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
		if ("".equals(userinfo.getString("device_uuid", ""))) {
			userinfo.edit().putString("device_uuid", UUID.randomUUID().toString()).commit();
		}
		// Runs before any screen exists, so every image load finds the loader set up.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		cn.jpush.android.api.JPushInterface.init(this);
	}

	/**
	 * Matches the full class name, such as "com.brivotia.fruit.MainActivity"; the first open match
	 * wins, and the result is null when none is open.
	 */
	public Activity getActivityByName(String name) {
		for (Activity activity : allActivity) {
			if (activity.getClass().getName().equals(name)) {
				return activity;
			}
		}
		return null;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
}
