/*
 * Cancels an order on the server and reports the outcome only through yueke.returnCode and, on
 * failure, yueke.errorMessage. setupRequest sends the order id, the status the caller passed in as
 * oldStatus, and the login identity. The constructor presets returnCode to HTTP_ERROR, so a reply
 * that is never parsed counts as a failure.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.widget.Yueke;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCancelAction extends BaseAction{
	private Context parent;
	private LoginConfig loginConfig;
	private String orderId;
	private int orderStatus;
	private Yueke yueke;
	public OrderCancelAction (final Context parent,LoginConfig loginConfig,String orderId,int orderStatus){
		super(parent);
		this.orderId = orderId;
		this.orderStatus = orderStatus;
		this.loginConfig = loginConfig;
		this.parent = parent;
		yueke = (Yueke)parent.getApplicationContext();
		// default return code until a response has been parsed
		yueke.returnCode = ActionConstant.HTTP_ERROR;
	}

	@Override
	protected void setupRequest() {
		setURL(ActionConstant.URL.concat(ActionConstant.REQUEST_ORDERCANCEL));
		addParameter("orderId", orderId);
		// The int status is sent as text under the name oldStatus, so 2 becomes "2".
		addParameter("oldStatus", orderStatus+"");
		addParameter("userId", loginConfig.getUserId());
		addParameter("phone", loginConfig.getPhone());
		addParameter("token", loginConfig.getApptoken());
	}

	@Override
	public void paramParse(String str_back_json) {
		logi("rrrrr", str_back_json);
		JSONObject generalResult;
		try {
			JSONObject object = new JSONObject(str_back_json);
			generalResult = object.getJSONObject("generalResult");
			yueke.returnCode = generalResult.getInt("returnCode");
			// A success reply keeps no data; returnCode 0 on its own signals that the cancel went
			// through.
			if(generalResult.getInt("returnCode") != 0){
				yueke.errorMessage = generalResult.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
