/*
 * Handles push broadcasts: opening a push notification launches MainActivity, the registration,
 * message and notification-received actions are ignored, and any other action is logged with its
 * action string.
 */
package com.brivotia.fruit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)||
        		JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)||
        		JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
        	// these actions are ignored
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
        	Intent i = new Intent(context, MainActivity.class);
            // Starting an activity from a receiver's Context needs FLAG_ACTIVITY_NEW_TASK, because
            // there is no calling activity task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }else {
        	Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
	}

}
