/*
 * Loads one page of the user's contact history and gathers the pages into
 * yueke.contactHistoryList. The constructor presets yueke.returnCode to HTTP_ERROR, and
 * setupRequest sends the login data, ActionConstant.PAGESIZE and the page number. paramParse
 * merges the rows. Unlike the push, coupon and invoice list actions, it writes yueke.totalPages
 * but not pageNumber.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.ContactHistoryBean;
import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.widget.Yueke;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserContactHistoryAction extends BaseAction {
	private Context context;
	private Yueke yueke;

	private LoginConfig loginConfig = null;
	private int pageNum = 0;

	public GetUserContactHistoryAction(Context context, LoginConfig loginConfig,
			int pageNum) {
		super(context);
		this.loginConfig = loginConfig;
		this.pageNum = pageNum;
		this.context = context;
		yueke = (Yueke) context.getApplicationContext();
		yueke.returnCode = ActionConstant.HTTP_ERROR;
	}

	@Override
	protected void setupRequest() {
		setURL(ActionConstant.URL.concat(ActionConstant.REQUEST_GET_USER_CONTACT_HISTORY));
		addParameter("userId", loginConfig.getUserId());
		addParameter("phone", loginConfig.getPhone());
		addParameter("token", loginConfig.getApptoken());
		addParameter("pageSize", ActionConstant.PAGESIZE);
		addParameter("pageNumber", String.valueOf(pageNum));
	}

	@Override
	public void paramParse(String str_back_json) {
		logi("rrrrr",str_back_json);
		try {
			JSONObject jb_all = new JSONObject(str_back_json);
			JSONObject obresult = jb_all.getJSONObject("generalResult");
			yueke.returnCode = obresult.getInt("returnCode");
			if (obresult.getInt("returnCode") == 0) {
				JSONObject pageRobj = obresult.getJSONObject("result");
				// Page 1 resets the list, and the size check then swaps the empty list for the
				// parsed rows; later pages append. With 15 rows on page 1 and 5 on page 2, the
				// list ends at 20.
				if (pageNum == 1)
					yueke.contactHistoryList = new ArrayList<ContactHistoryBean>();
				// totalPages is shared with the other paged actions, so it holds whichever
				// response was parsed last.
				yueke.totalPages = pageRobj.getInt("totalPages");
				JSONArray rowsRarr = pageRobj.getJSONArray("rows");
				Gson gson = new Gson();
				if (yueke.contactHistoryList.size() == 0) {
					yueke.contactHistoryList = gson.fromJson(rowsRarr.toString(),  
		                      new TypeToken<List<ContactHistoryBean>>() {}.getType()); 
				}else {
					yueke.contactHistoryList.addAll((gson.fromJson(rowsRarr.toString(),  
							new TypeToken<List<ContactHistoryBean>>() {}.getType())));
				}
			} else {
				yueke.errorMessage = obresult.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
