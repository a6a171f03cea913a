/*
 * Requests payment data for an existing order and attaches the parsed Alipay data to
 * yueke.createOrder. setupRequest sends the order id, pay type, invoice title and login identity,
 * plus the chosen coupon as JSON. paramParse sets yueke.returnCode and then either errorMessage or
 * the AliPayDataBean. The constructor presets returnCode to HTTP_ERROR, so a reply that is never
 * parsed reads as a failure.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.AliPayDataBean;
import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.common.Order;
import com.evledor.yueke.widget.Yueke;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayAction extends BaseAction{
	private Context parent;
	private LoginConfig loginConfig;
	private Order order;
	private Yueke yueke;
	public OrderPayAction (final Context parent ,LoginConfig loginConfig, Order order){
		super(parent);
		this.loginConfig = loginConfig;
		this.order = order;
		this.parent = parent;
		yueke = (Yueke)parent.getApplicationContext();
		// default return code until a response has been parsed
		yueke.returnCode = ActionConstant.HTTP_ERROR;
	}

	@Override
	protected void setupRequest() {
		setURL(ActionConstant.URL.concat(ActionConstant.REQUEST_ORDERPAY));
		addParameter("orderId", order.getId());
		addParameter("userId", loginConfig.getUserId());
		addParameter("phone", loginConfig.getPhone());
		addParameter("token", loginConfig.getApptoken());
		addParameter("payType", order.getPayType());
		addParameter("invoiceTitle", order.getInvoiceTitle());
		Gson gson = new Gson();
		// The coupon is serialized only when it exists and has an id. Otherwise the literal "{}"
		// is sent, so a coupon with a null id is treated the same as no coupon.
		if(order.getUserCoupon() != null &&
				order.getUserCoupon().getId() != null){
			addParameter("userCoupon", gson.toJson(order.getUserCoupon()));
		}else{
			addParameter("userCoupon", "{}");
		}
		
		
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
				Gson gson = new Gson();
				// aliPayData is read with getString, and Gson parses that text into
				// AliPayDataBean; yueke.createOrder must be non-null for the next line.
				AliPayDataBean aliPayDataBean = gson.fromJson(generalResult.getJSONObject("result").getString("aliPayData"), AliPayDataBean.class);
				
				yueke.createOrder.setAliPayData(aliPayDataBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
