/*
 * Registers an account from a phone number, randCode, profile fields and device details, and keeps
 * the server's result text in yueke.registerSuccess. The constructor stores every argument, hashes
 * the password with ComUtilities.MD5 and presets yueke.returnCode to HTTP_ERROR. setupRequest
 * sends all the values as form parameters. paramParse sets returnCode and then either errorMessage
 * or registerSuccess.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.requests.ComUtilities;
import com.evledor.yueke.widget.Yueke;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAction extends BaseAction{
	private String phone, accountType = "1",username, password, randCode,
	userId,sex,appVersion,sessionToken,referrerCode,osVersion;
	private Context parent;
	private Yueke yueke;
	public RegisterAction (final Context parent,String randCode,String sex,
			String phone, String type,String username,String password,
			String userId,String sessionToken,String osVersion,
			String referrerCode,String appVersion){
		super(parent);
		this.phone = phone;
		this.password = ComUtilities.MD5(password);
		// The constructor always replaces the initial "1" of accountType with the type argument.
		this.accountType = type;
		this.username = username;
		this.randCode = randCode;
		this.osVersion = osVersion;
		this.appVersion = appVersion;
		this.sex = sex;
		this.parent = parent;
		this.userId = userId;
		this.sessionToken = sessionToken;
		this.referrerCode = referrerCode;
		yueke = (Yueke)parent.getApplicationContext();
		// default return code until a response has been parsed
		yueke.returnCode = ActionConstant.HTTP_ERROR;
	}

	@Override
	protected void setupRequest() {
		setURL(ActionConstant.URL.concat(ActionConstant.REQUEST_REGISTER));
		addParameter("phone", phone);
		addParameter("password", password);
		addParameter("randCode", randCode);
		addParameter("userId", userId);
		addParameter("sex", sex);
		addParameter("username", username);
		addParameter("accountType", accountType);
		addParameter("osVersion", osVersion);
		addParameter("appVersion", appVersion);
		addParameter("sessionToken", sessionToken);
		// referrerCode, like the other values, is passed on exactly as the caller gave it.
		addParameter("referrerCode", referrerCode);
	}

	@Override
	public void paramParse(String str_back_json) {
		logi("rrrrr", str_back_json);
		JSONObject generalResult;
		try {
			JSONObject object = new JSONObject(str_back_json);
			generalResult = object.getJSONObject("generalResult");
			yueke.returnCode = generalResult.getInt("returnCode");
			if(generalResult.getInt("returnCode") != 0){
				yueke.errorMessage = generalResult.getString("message");
			}else{
				// On success, result is a plain string and is stored unchanged.
				yueke.registerSuccess = generalResult.getString("result");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
