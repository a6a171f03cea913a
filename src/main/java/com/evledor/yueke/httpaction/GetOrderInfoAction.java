/*
 * Fetches the details of one order by id for the logged-in user and stores them as yueke.orderInfo
 * on the shared application object. The constructor presets yueke.returnCode to HTTP_ERROR, and
 * setupRequest sends the login credentials plus orderId. paramParse replaces the code with the
 * server's, then stores either the order or errorMessage.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.common.Order;
import com.evledor.yueke.widget.Yueke;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderInfoAction extends BaseAction {
	private Context context;
	private Yueke yueke;

	private LoginConfig loginConfig = null;
	private String orderId = null;

	public GetOrderInfoAction(Context context, LoginConfig loginConfig,
			String orderId) {
		super(context);
		this.loginConfig = loginConfig;
		this.orderId = orderId;
		this.context = context;
		yueke = (Yueke) context.getApplicationContext();
		yueke.returnCode = ActionConstant.HTTP_ERROR;
	}

	@Override
	protected void setupRequest() {
		setURL(ActionConstant.URL.concat(ActionConstant.REQUEST_GETORDERINFO));
		addParameter("phone", loginConfig.getPhone());
		addParameter("userId", loginConfig.getUserId());
		addParameter("token", loginConfig.getApptoken());
		addParameter("orderId", this.orderId);
	}

	@Override
	public void paramParse(String str_back_json) {
		logi("dsda",str_back_json);
		try {
			JSONObject jb_all = new JSONObject(str_back_json);
			JSONObject obresult = jb_all.getJSONObject("generalResult");
			yueke.returnCode = obresult.getInt("returnCode");
			if (obresult.getInt("returnCode") == 0) {
				JSONObject orderRobj = obresult.getJSONObject("result");
				Gson gson = new Gson();
				// The result object is turned back into a string so that Gson can map it onto
				// Order; the previous orderInfo is replaced whole, not merged.
				yueke.orderInfo = gson.fromJson(orderRobj.toString(), Order.class);
			} else {
				yueke.errorMessage = obresult.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
