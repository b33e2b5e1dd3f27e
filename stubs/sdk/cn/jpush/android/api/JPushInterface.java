/*
 * Stand-in for the JPush push client (not served by any registry here). It holds the broadcast
 * actions the app's receiver handles; init only notes that the client was started. No push
 * server is reached: a push is a broadcast with one of these actions, sent to the app's receiver.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	private static boolean started;

	public static void init(Context context) {
		started = true;
	}

	public static boolean isStarted() {
		return started;
	}
}
