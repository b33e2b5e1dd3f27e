/* Stand-in for the WeChat SDK (not served here): the command types of its requests and replies. */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
	public static final int COMMAND_PAY_BY_WX = 5;
}
