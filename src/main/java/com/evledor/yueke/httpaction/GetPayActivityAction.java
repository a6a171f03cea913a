/*
 * Asks the server about the pay activity for one order and records only its return code. The code
 * goes in yueke.returnCodeActivity, not in the returnCode that the other actions share. The
 * constructor presets that field to HTTP_ERROR, and setupRequest sends userId, phone and orderId
 * with no token. paramParse stores the code and, when it is not 0, puts the server message in
 * errorMessage.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.widget.Yueke;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPayActivityAction extends BaseAction {
	private Context context;
	private Yueke yueke;
	private LoginConfig loginConfig = null;
	private String orderId;
	public GetPayActivityAction(Context context, LoginConfig loginConfig,String orderId) {
		super(context);
		this.loginConfig = loginConfig;
		this.context = context;
		this.orderId = orderId;
		yueke = (Yueke) context.getApplicationContext();
		yueke.returnCodeActivity = ActionConstant.HTTP_ERROR;
	}

	@Override
	protected void setupRequest() {
		setURL(ActionConstant.URL.concat(ActionConstant.REQUEST_GET_PAY_ACTIVITY));
		addParameter("userId", loginConfig.getUserId());
		addParameter("phone", loginConfig.getPhone());
		addParameter("orderId", orderId);
	}

	@Override
	public void paramParse(String str_back_json) {
		logi("rrrrr",str_back_json);
		try {
			JSONObject jb_all = new JSONObject(str_back_json);
			JSONObject obresult = jb_all.getJSONObject("generalResult");
			yueke.returnCodeActivity = obresult.getInt("returnCode");
			// No result body is read; code 0 on its own signals success to the caller.
			if (obresult.getInt("returnCode") != 0) {
				yueke.errorMessage = obresult.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
