/*
 * Fetches the logged-in user's profile and stores it as yueke.userInfo on the shared application
 * object. The constructor presets yueke.returnCode to HTTP_ERROR, and setupRequest sends userId,
 * phone and token from LoginConfig. paramParse replaces the code with the server's, then stores
 * either the parsed UserInfoBean or the error message.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.common.UserInfoBean;
import com.evledor.yueke.widget.Yueke;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoAction extends BaseAction {

	private Context context;
	private Yueke yueke;
	private LoginConfig loginConfig;

	public GetUserInfoAction(Context context, LoginConfig loginConfig) {
		super(context);
		this.context = context;
		this.loginConfig = loginConfig;
		yueke = (Yueke) context.getApplicationContext();
		yueke.returnCode = ActionConstant.HTTP_ERROR;
	}

	@Override
	protected void setupRequest() {
		setURL(ActionConstant.URL.concat(ActionConstant.REQUEST_GETUSERINFO));
		addParameter("userId", loginConfig.getUserId());
		addParameter("phone", loginConfig.getPhone());
		addParameter("token", loginConfig.getApptoken());
	}

	@Override
	public void paramParse(String str_back_json) {
		logi("rrrrr",str_back_json);
		try {
			JSONObject jb_all = new JSONObject(str_back_json);
			JSONObject obresult = jb_all.getJSONObject("generalResult");
			yueke.returnCode = obresult.getInt("returnCode");
			if (obresult.getInt("returnCode") == 0) {
				JSONObject jb_userObj = obresult.getJSONObject("result");
				Gson gson = new Gson();
				// Gson maps the result object onto a new UserInfoBean, which replaces the previous
				// one whole rather than updating it.
				yueke.userInfo = gson.fromJson(jb_userObj.toString(), UserInfoBean.class);
			} else {
				yueke.errorMessage = obresult.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
