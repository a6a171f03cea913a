/*
 * Updates the username and sex on the server for the account held in LoginConfig. setupRequest
 * sends the login identity plus the two new values. paramParse records yueke.returnCode and, when
 * it is not 0, yueke.errorMessage. The constructor presets returnCode to HTTP_ERROR, so a reply
 * that fails to parse still reads as a failure.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.widget.Yueke;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoAction extends BaseAction{
	
	private Context parent;
	private LoginConfig loginConfig;
	private String sex,username;
	private Yueke yueke;
	public UpdateUserInfoAction (final Context parent,LoginConfig loginConfig,String username,String sex){
		super(parent);
		this.loginConfig = loginConfig;
		this.username = username;
		this.sex = sex;
		this.parent = parent;
		yueke = (Yueke)parent.getApplicationContext();
		// default return code until a response has been parsed
		yueke.returnCode = ActionConstant.HTTP_ERROR;
	}

	@Override
	protected void setupRequest() {
		setURL(ActionConstant.URL.concat(ActionConstant.REQUEST_UPDATE_USER_INFO));
		addParameter("phone", loginConfig.getPhone());
		addParameter("userId", loginConfig.getUserId());
		addParameter("token", loginConfig.getApptoken());
		// The new values go only to the server; nothing in this class updates LoginConfig or the
		// Yueke user fields, even on success.
		addParameter("sex", sex);
		addParameter("username", username);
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
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
