/*
 * Submits a new order built from an Order and the user's LoginConfig, and on success writes the
 * server-assigned id and serial number into yueke.createOrder. setupRequest flattens the Order
 * into form parameters, turning the coordinates into text and the extra-service list into a JSON
 * array with Gson. paramParse sets yueke.returnCode and then either errorMessage or the two order
 * fields. The constructor presets returnCode to HTTP_ERROR, and yueke.createOrder must already be
 * non-null when a success reply is parsed.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.common.Order;
import com.evledor.yueke.widget.Yueke;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreateAction extends BaseAction{
	private Context parent;
	private LoginConfig loginConfig;
	private String appVersion,osVersion,sessionToken;
	private Order order;
	private Yueke yueke;
	public OrderCreateAction (final Context parent,LoginConfig loginConfig,Order order,
			String sessionToken,String osVersion,String appVersion){
		super(parent);
		this.order = order;
		this.loginConfig = loginConfig;
		this.parent = parent;
		this.osVersion = osVersion;
		this.appVersion = appVersion;
		this.sessionToken = sessionToken;
		yueke = (Yueke)parent.getApplicationContext();
		// default return code until a response has been parsed
		yueke.returnCode = ActionConstant.HTTP_ERROR;
	}

	@Override
	protected void setupRequest() {
		// The endpoint path is written out here rather than taken from an ActionConstant field.
		setURL(ActionConstant.URL.concat("/order/order/orderCreate.json"));
		addParameter("phone", loginConfig.getPhone());
		addParameter("userId", loginConfig.getUserId());
		addParameter("token", loginConfig.getApptoken());
		addParameter("cityId", loginConfig.getCityId());
		addParameter("orderId", order.getId());
		addParameter("serviceType", order.getServiceType());
		addParameter("payType", order.getPayType());
		addParameter("airNumber", order.getAirNumber());
		addParameter("serviceTime", order.getServiceTime());
		addParameter("startSite", order.getStartSite());
		addParameter("endSite", order.getEndSite());
		addParameter("vagueSite", order.getVagueSite());
		addParameter("destinationId", order.getDestinationId());
		addParameter("vehicleTypeId", order.getVehicleTypeId());
		// Appending "" turns the coordinate into its string form, e.g. 31.23 becomes "31.23".
		addParameter("longitude", order.getLongitude()+"");
		addParameter("latitude", order.getLatitude()+"");
		addParameter("username", order.getUsername());
		addParameter("userPhone", order.getUserPhone());
		addParameter("message", order.getMessage());
		Gson gson = new Gson();
		// A null list and an empty list both send the literal "[]", so the server always gets a
		// JSON array; a list of two services goes out as a two-element array from Gson.
		if(order.getOrderExtraServiceList() != null && 
				order.getOrderExtraServiceList().size() > 0){
			addParameter("orderExtraService", gson.toJson(order.getOrderExtraServiceList()));
		}else{
			addParameter("orderExtraService", "[]");
		}
		addParameter("osVersion", osVersion);
		addParameter("appVersion", appVersion);
		addParameter("sessionToken", sessionToken);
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
				// Only id and orderSerialNumber are copied from result into the existing
				// createOrder, and its other fields keep their values.
				yueke.createOrder.setId(generalResult.getJSONObject("result").getString("id"));
				yueke.createOrder.setOrderSerialNumber(generalResult.getJSONObject("result").getString("orderSerialNumber"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
