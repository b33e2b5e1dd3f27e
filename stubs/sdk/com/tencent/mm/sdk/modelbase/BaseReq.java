/* Stand-in for the WeChat SDK (not served here): a request handed to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public abstract int getType();
}
