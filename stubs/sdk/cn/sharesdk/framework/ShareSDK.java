/* Stand-in for ShareSDK (not served here): hands out the share platforms by name. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
