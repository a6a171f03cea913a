/*
 * Downloads the full city list and stores it in yueke.citys as CityBean objects. No login details
 * are sent; the only parameter is all=all. The reply's generalResult carries the return code and,
 * on success, a result array that Gson maps into the list.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.CityBean;
import com.evledor.yueke.widget.Yueke;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCityListAction extends BaseAction {
    private Yueke yueke;
    private Context context;

    public GetCityListAction(Context context) {
        super(context);
        this.context = context;
        yueke = (Yueke) context.getApplicationContext();
        // Until a reply is parsed, the shared code reads HTTP_ERROR rather than an earlier
        // action's result.
        yueke.returnCode = ActionConstant.HTTP_ERROR;
    }

    @Override
    protected void setupRequest() {
        setURL(ActionConstant.URL + ActionConstant.REQUEST_GETCITYLIST);
        addParameter("all", "all");
    }

    @Override
    public void paramParse(String str_back_json) {
        logi("rrrrr", str_back_json);
        try {
            JSONObject map = new JSONObject(str_back_json);
            JSONObject resultJSONObject = map.getJSONObject("generalResult");
            yueke.returnCode = resultJSONObject.getInt("returnCode");
            if(resultJSONObject.getInt("returnCode") != 0) {
                yueke.errorMessage = resultJSONObject.getString("message");
            } else {
                JSONArray jsonArray = resultJSONObject.getJSONArray("result");
                Gson gson = new Gson();
                // The list is replaced wholesale, not merged. On a non-zero code, citys keeps its
                // previous value.
                yueke.citys = gson.fromJson(jsonArray.toString(), new TypeToken<List<CityBean>>(){}.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
