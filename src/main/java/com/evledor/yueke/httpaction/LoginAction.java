/*
 * Logs a user in, either by phone and password or by another account type, and on success fills
 * the session fields of the shared Yueke object. The constructor keeps only the credentials that
 * fit the account type and hashes the password with ComUtilities.MD5. setupRequest sends every
 * field. paramParse sets yueke.isLogin and copies the phone, id, username, token and status from
 * the reply, or stores errorMessage on failure.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.requests.ComUtilities;
import com.evledor.yueke.widget.Yueke;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAction extends BaseAction{
	private String phone, password,accountType,accountId,username,appVersion,role,osVersion;
	private Yueke yueke;
	private Context parent;
	public LoginAction (final Context parent,String phone, 
			String password,String accountType,String username,
			String accountId,String role,String osVersion,String appVersion){
		super(parent);
		this.accountType = accountType;
		// account type "1" logs in by phone and password, others by a third-party account
		if("1".equals(accountType)){
			this.phone = phone;
			this.password = ComUtilities.MD5(password);
		}else{
			this.accountId = accountId;
			this.username = username;
		}
		this.parent = parent;
		this.osVersion = osVersion;
		this.appVersion = appVersion;
		this.role = role;
		yueke = (Yueke)parent.getApplicationContext();
		// default return code until a response has been parsed
		yueke.returnCode = ActionConstant.HTTP_ERROR;
	}

	@Override
	protected void setupRequest() {
		setURL(ActionConstant.URL.concat(ActionConstant.REQUEST_LOGIN));
		// Every field is added whatever the account type, so the fields the constructor skipped go
		// in with their null values.
		addParameter("phone", phone);
		addParameter("password", password);
		addParameter("accountType", accountType);
		addParameter("accountId", accountId);
		addParameter("osVersion", osVersion);
		addParameter("username", username);
		addParameter("appVersion", appVersion);
		addParameter("role", role);
	}

	@Override
	public void paramParse(String str_back_json) {
		logi("rrrrr", str_back_json);
		JSONObject generalResult;
		try {
			JSONObject object = new JSONObject(str_back_json);
			generalResult = object.getJSONObject("generalResult");
			yueke.returnCode = generalResult.getInt("returnCode");
			if(generalResult.getInt("returnCode") == 0){
				yueke.isLogin = true;
				JSONObject result = generalResult.getJSONObject("result");
				yueke.phone = result.getString("phone");
				// The server's "id" key becomes yueke.userId, and the token read two lines below
				// becomes yueke.token.
				yueke.userId = result.getString("id");
				yueke.userName = result.getString("username");
				yueke.token = result.getString("token");
				yueke.status = result.getInt("status");
			}else{
				yueke.errorMessage = generalResult.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
