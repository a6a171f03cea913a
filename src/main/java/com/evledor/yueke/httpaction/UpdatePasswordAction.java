/*
 * Resets a user's password using the phone number and randCode, and reports only success or
 * failure through yueke.returnCode and yueke.errorMessage. The constructor hashes the new password
 * with ComUtilities.MD5 and presets returnCode to HTTP_ERROR, so a reply that is never parsed
 * reads as a failure.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.requests.ComUtilities;
import com.evledor.yueke.widget.Yueke;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordAction extends BaseAction{
	private String phone,randCode,password;
	private Context parent;
	private Yueke yueke;
	public UpdatePasswordAction (final Context parent,String randCode,String phone, String password){
		super(parent);
		this.phone = phone;
		this.randCode = randCode;
		this.password = ComUtilities.MD5(password);
		this.parent = parent;
		yueke = (Yueke)parent.getApplicationContext();
		// default return code until a response has been parsed
		yueke.returnCode = ActionConstant.HTTP_ERROR;
	}

	@Override
	protected void setupRequest() {
		setURL(ActionConstant.URL.concat(ActionConstant.REQUEST_UPDATE_PASSWORD));
		addParameter("phone", phone);
		addParameter("randCode", randCode);
		addParameter("password", password);
		// type is always sent as "1", and no constructor argument can change it.
		addParameter("type", "1");
	}

	@Override
	public void paramParse(String str_back_json) {
		logi("rrrrr", str_back_json);
		JSONObject generalResult;
		try {
			JSONObject object = new JSONObject(str_back_json);
			generalResult = object.getJSONObject("generalResult");
			yueke.returnCode = generalResult.getInt("returnCode");
			// A success reply keeps no data; returnCode 0 on its own means the password was
			// changed.
			if(generalResult.getInt("returnCode") != 0){
				yueke.errorMessage = generalResult.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
