/*
 * Wraps one parsed JSON object and reads string, int or nested-array fields from it, returning a
 * default value instead of throwing when a field is absent or has the wrong type, or when the body
 * is not JSON at all (it is then read as an empty object).
 */
package com.evledor.yueke.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从 JSON 响应中读取字段的解析类。
 */
public class JSONParser {

	private JSONObject jsonObject;

	public JSONParser(String response) {
		try {
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = new JSONObject();
		}
	}

	/**
	 * Returns an empty string when the key is absent or unreadable.
	 */
	public String getSingleValue(String objectType) {
		String SingleValue = "";
		try {
			SingleValue = jsonObject.getString(objectType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return SingleValue;
	}

	public int getIntValue(String objectType) {
		int intValue = 0;
		try {
			intValue = jsonObject.getInt(objectType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return intValue;
	}

	/**
	 * Reads objectType as an object, then the ArrayString array inside it; an empty array comes
	 * back if either step fails.
	 */
	public JSONArray getListValue(String objectType, String ArrayString) {
		JSONArray json = new JSONArray();
		try {
			json = jsonObject.getJSONObject(objectType).getJSONArray(
					ArrayString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
