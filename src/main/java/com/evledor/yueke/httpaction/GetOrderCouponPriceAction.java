/*
 * Requests the fee for one order under its pay type and optional coupon, and stores the answer on
 * the shared Yueke application object. The constructor presets yueke.returnCode to HTTP_ERROR.
 * setupRequest builds the parameters from the order and login data. paramParse overwrites the
 * code, then stores either the two fee amounts or errorMessage.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.common.Order;
import com.evledor.yueke.widget.Yueke;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderCouponPriceAction extends BaseAction {
	private Context context;
	private Yueke yueke;

	private LoginConfig loginConfig = null;
	private Order order = null;

	public GetOrderCouponPriceAction(Context context, LoginConfig loginConfig,
			Order order) {
		super(context);
		this.loginConfig = loginConfig;
		this.order = order;
		this.context = context;
		yueke = (Yueke) context.getApplicationContext();
		// Preset so that a response whose JSON fails before returnCode is read leaves the shared
		// code at HTTP_ERROR.
		yueke.returnCode = ActionConstant.HTTP_ERROR;
	}

	@Override
	protected void setupRequest() {
		setURL(ActionConstant.URL.concat(ActionConstant.REQUEST_GET_ORDER_COUPON_PRICE));
		addParameter("orderId", this.order.getId());
		addParameter("phone", loginConfig.getPhone());
		addParameter("userId", loginConfig.getUserId());
		addParameter("token", loginConfig.getApptoken());
		addParameter("payType", this.order.getPayType());
		Gson gson = new Gson();
		// A coupon counts as chosen only when it exists and has an id; it is then sent as Gson
		// JSON, and otherwise an empty JSON object is sent, so the parameter is always present.
		if (this.order.getUserCoupon() != null 
				&& this.order.getUserCoupon().getId() != null) {
			addParameter("userCoupon", gson.toJson(this.order.getUserCoupon()));
		} else {
			addParameter("userCoupon", "{}");
		}
	}

	@Override
	public void paramParse(String str_back_json) {
		logi("rrrrr",str_back_json);
		try {
			JSONObject jb_all = new JSONObject(str_back_json);
			JSONObject obresult = jb_all.getJSONObject("generalResult");
			yueke.returnCode = obresult.getInt("returnCode");
			// Any non-zero code leaves feeMoney and couponFeeMoney unchanged and keeps the server
			// message instead.
			if (obresult.getInt("returnCode") == 0) {
				yueke.feeMoney = obresult.getJSONObject("result").getDouble("feeMoney");
				yueke.couponFeeMoney = obresult.getJSONObject("result").getDouble("couponFeeMoney");
			} else {
				yueke.errorMessage = obresult.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
