/*
 * Fetches one page of the user's site history and stores it on the shared Yueke application
 * object. The constructor keeps the login details and page number and presets yueke.returnCode to
 * HTTP_ERROR. setupRequest builds the request from these values. paramParse turns the JSON reply
 * into returnCode plus either errorMessage or the paging numbers and AddressBean rows. Page 1
 * replaces yueke.addressList, and later pages extend it, so a later page relies on addressList
 * already holding the earlier rows.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.AddressBean;
import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.widget.Yueke;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserSiteHistoryAction extends BaseAction{
	private LoginConfig loginConfig;
	private int pageNum;
	private Context context;
	private Yueke yueke;
	public GetUserSiteHistoryAction (final Context mContext, LoginConfig loginConfig,int pageNum){
		super(mContext);
		this.loginConfig = loginConfig;
		this.pageNum = pageNum;
		context = mContext;
		// The application context must be a Yueke instance, otherwise this cast throws
		// ClassCastException.
		yueke = (Yueke)context.getApplicationContext();
		// default return code until a response has been parsed
		yueke.returnCode = ActionConstant.HTTP_ERROR;
	}

	@Override
	protected void setupRequest() {
		setURL(ActionConstant.URL.concat(ActionConstant.REQUEST_GET_USER_SITE_HISTORY));
		addParameter("userId", loginConfig.getUserId());
		addParameter("phone", loginConfig.getPhone());
		addParameter("token", loginConfig.getApptoken());
		addParameter("pageSize", ActionConstant.PAGESIZE);
		// pageNum is sent as text, so 3 becomes "3"; the page size comes from
		// ActionConstant.PAGESIZE rather than from the caller.
		addParameter("pageNumber", pageNum+"");
	}

	@Override
	public void paramParse(String str_back_json) {
		logi("rrrrr", str_back_json);
		JSONObject generalResult;
		try {
			JSONObject object = new JSONObject(str_back_json);
			generalResult = object.getJSONObject("generalResult");
			// Stored before the branch so callers can tell success (0) from a server error; if the
			// JSON fails before this line, the HTTP_ERROR preset stays.
			yueke.returnCode = generalResult.getInt("returnCode");
			if(generalResult.getInt("returnCode") != 0){
				yueke.errorMessage = generalResult.getString("message");
			}else{
				JSONObject result = generalResult.getJSONObject("result");
				// the first page starts a fresh list, later pages are appended
				if(pageNum == 1){
					yueke.addressList = new ArrayList<AddressBean>();
				}
				yueke.pageNumber = result.getInt("pageNumber");
				yueke.totalPages = result.getInt("totalPages");
				JSONArray array = result.getJSONArray("rows");
				Gson gson = new Gson();
				// An empty list is replaced outright by the parsed rows. A non-empty one gets the
				// new rows appended, e.g. 10 rows from page 1 plus 10 from page 2 gives 20.
				if(yueke.addressList.size() == 0 ){
					yueke.addressList = gson.fromJson(array.toString(), new TypeToken<List<AddressBean>>(){}.getType());
				}else{
					yueke.addressList.addAll(gson.fromJson(array.toString(), new TypeToken<List<AddressBean>>(){}.getType()));
				}
				
			}
		} catch (JSONException e) {
			// A missing key or malformed JSON lands here, and any Yueke fields set before the
			// failure keep their new values.
			e.printStackTrace();
		}

	}

}
