/*
 * Asks the server for the vehicle types offered in the user's city for one service type, and
 * stores them in yueke.carTypes. setupRequest sends the login identity, the city from LoginConfig
 * and the service type. paramParse sets yueke.returnCode and then either errorMessage or the
 * CarTypeBean list. The constructor presets returnCode to HTTP_ERROR, so a reply that never parses
 * still reads as a failure.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.CarTypeBean;
import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.widget.Yueke;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVehicleTypeByCityAction extends BaseAction{
	
	private Context context;
	private LoginConfig loginConfig;
	private String serviceType;
	private Yueke yueke;
	public GetVehicleTypeByCityAction (final Context parent,LoginConfig loginConfig,String serviceType){
		super(parent);
		context = parent;
		this.loginConfig = loginConfig;
		this.serviceType = serviceType;
		yueke = (Yueke)context.getApplicationContext();
		// default return code until a response has been parsed
		yueke.returnCode = ActionConstant.HTTP_ERROR;
	}

	@Override
	protected void setupRequest() {
		setURL(ActionConstant.URL.concat(ActionConstant.REQUEST_GET_VEHICLE_TYPE_BY_CITY));
		addParameter("userId", loginConfig.getUserId());
		addParameter("phone", loginConfig.getPhone());
		// The city comes from LoginConfig, not from a constructor argument, so it is whatever city
		// that config holds when setupRequest runs.
		addParameter("cityId", loginConfig.getCityId());
		addParameter("token", loginConfig.getApptoken());
		addParameter("serviceType", serviceType);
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
				// Here result is a JSON array, not the object-shaped result read by the other
				// actions.
				JSONArray array = generalResult.getJSONArray("result");
				Gson gson = new Gson();
				// The TypeToken gives Gson the generic List<CarTypeBean> type, which a plain class
				// literal cannot express; the previous carTypes list is replaced, not merged.
				yueke.carTypes = gson.fromJson(array.toString(), 
						new TypeToken<List<CarTypeBean>>(){}.getType());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
