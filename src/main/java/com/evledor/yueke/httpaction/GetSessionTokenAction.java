/*
 * Fetches a session token without sending any parameters and stores it as yueke.sessionToken. The
 * constructor presets yueke.returnCode to HTTP_ERROR, and setupRequest only sets the URL.
 * paramParse replaces the code with the server's, then stores either the token, read as the plain
 * string in generalResult.result, or the error message.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.widget.Yueke;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSessionTokenAction extends BaseAction {
	private Context context;
	private Yueke yueke;

	public GetSessionTokenAction(Context context) {
		super(context);
		this.context = context;
		yueke = (Yueke) context.getApplicationContext();
		yueke.returnCode = ActionConstant.HTTP_ERROR;
	}

	@Override
	protected void setupRequest() {
		setURL(ActionConstant.URL.concat(ActionConstant.REQUEST_GET_SESSIONTOKEN));
	}

	@Override
	public void paramParse(String str_back_json) {
		logi("rrrrr",str_back_json);
		try {
			JSONObject jb_all = new JSONObject(str_back_json);
			JSONObject obresult = jb_all.getJSONObject("generalResult");
			yueke.returnCode = obresult.getInt("returnCode");
			if (obresult.getInt("returnCode") == 0) {
				yueke.sessionToken = obresult.getString("result");
			} else {
				yueke.errorMessage = obresult.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
