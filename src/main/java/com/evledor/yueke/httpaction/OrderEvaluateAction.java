/*
 * Sends the user's rating and comment for one order and keeps the server's reply text.
 * setupRequest passes the order id, the login identity, the comment and the score as given.
 * paramParse sets yueke.returnCode and then stores either the error message or the result string
 * in yueke.valueMessage. The constructor presets returnCode to HTTP_ERROR, so a reply that fails
 * to parse still reads as a failure.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.common.Order;
import com.evledor.yueke.widget.Yueke;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderEvaluateAction extends BaseAction{
	private Context parent;
	private LoginConfig loginConfig;
	private String orderId, comments,score;
	private Order order;
	private Yueke yueke;
	public OrderEvaluateAction (final Context parent,LoginConfig loginConfig,String orderId,
			String comments, String score){
		super(parent);
		this.loginConfig = loginConfig;
		this.orderId = orderId;
		this.comments = comments;
		this.score = score;
		this.parent = parent;
		yueke = (Yueke)parent.getApplicationContext();
		// default return code until a response has been parsed
		yueke.returnCode = ActionConstant.HTTP_ERROR;
	}

	@Override
	protected void setupRequest() {
		setURL(ActionConstant.URL.concat(ActionConstant.REQUEST_ORDER_EVALUATE));
		addParameter("orderId", orderId);
		addParameter("userId", loginConfig.getUserId());
		addParameter("phone", loginConfig.getPhone());
		addParameter("token", loginConfig.getApptoken());
		addParameter("comments", comments);
		// score is passed on as the caller's string; nothing here checks its range or format.
		addParameter("score", score);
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
				// Here result is read as a plain string, not as an object.
				yueke.valueMessage = generalResult.getString("result");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
