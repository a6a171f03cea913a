/*
 * Reports the app version, OS version and phone id to the server and reads back either an
 * announcement or update details, storing both on the shared Yueke object. The constructor presets
 * yueke.returnCode to HTTP_ERROR. setupRequest sends these values together with a fixed type and
 * channel. paramParse uses the returned access value to choose which fields to fill.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.widget.Yueke;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSystmImgAction extends BaseAction {
	
	private Context context;
	private Yueke yueke;
	 
	private String version=null;
	private String phoneId=null;
	private String osVersion=null;
	
	
	public GetSystmImgAction(Context context,String version,String phoneId,String osVersion) {
		super(context);
		this.context = context;
		this.version=version;
		this.phoneId=phoneId;
		this.osVersion=osVersion;
		yueke = (Yueke) context.getApplicationContext();
		yueke.returnCode = ActionConstant.HTTP_ERROR;
	}

	@Override
	protected void setupRequest() {
		setURL(ActionConstant.URL.concat(ActionConstant.REQUEST_GETSYSTEMIMG));
		// type and appChannel are fixed literals; only the version, OS version and phone id come
		// from the caller.
		addParameter("type", "2");
		addParameter("appVersion", version);
		addParameter("osVersion",osVersion);
		addParameter("phoneId", phoneId);
		addParameter("appChannel", "官网");
	}

	@Override
	public void paramParse(String str_back_json) {
		logi("rrrrr",str_back_json);
		try {
			JSONObject jb_all = new JSONObject(str_back_json);
			JSONObject obresult = jb_all.getJSONObject("generalResult");
			yueke.returnCode = obresult.getInt("returnCode");
			if (obresult.getInt("returnCode") == 0) {
				JSONObject result = obresult.getJSONObject("result");
				
				// 2 公告通知
				yueke.access = result.getString("access");
				
				// Any access other than "2" is read as update data. All four of enumValue and arg0
				// to arg2 must be present, or getString throws part way and the fields after it
				// keep their old values.
				if("2".equals(yueke.access)) {
					// 公告
					yueke.notification = result.getString("notification");
				} else {
					// 系统更新信息
					yueke.appUpdateType = result.getString("enumValue");
					// 更新内容
					yueke.updateMessage = result.getString("arg0");
					// 更新下载地址
					yueke.updateDownload = result.getString("arg1");
					// 图片
					yueke.imagePath = result.getString("arg2");
				}
			} else {
				yueke.errorMessage = obresult.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
