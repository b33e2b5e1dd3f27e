/*
 * Reads one field from a JSON reply. On a JSONException it prints the error and returns a
 * fallback.
 */
package com.brivotia.fruit.common;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	public static String getFailString(String jsondata)
	{
		JSONObject object;
		// Stays "" when the input is malformed; optString also gives "" when content is absent.
		String content="";
		try {
			object = new JSONObject(jsondata);
			content=object.optString("content");// 为什么错了 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
	public static  int getReturnFlag(String jsondata)
	{
		JSONObject object;
		// -1 marks only unparsable input; "{}" returns 0, because optInt gives 0 when ret is
		// missing.
		int flag=-1;
		try {
			object = new JSONObject(jsondata);
			flag=object.optInt("ret");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

}
