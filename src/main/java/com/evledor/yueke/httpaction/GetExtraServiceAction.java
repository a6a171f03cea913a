/*
 * Fetches the list of extra services that can be attached to an order and stores it as
 * ExtraServiceBean objects in yueke.extraServices. Only the login details are sent. paramParse
 * records the return code. On zero it maps the result array with Gson, replacing any earlier list;
 * otherwise it stores the server message and leaves the list untouched.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.ExtraServiceBean;
import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.widget.Yueke;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取附加服务列表
 */
public class GetExtraServiceAction extends BaseAction {
    private LoginConfig loginConfig;
    private Yueke yueke;
    private Context context;


    /**
     * 构造函数
     */
    public GetExtraServiceAction(Context context, LoginConfig loginConfig) {
        super(context);
        this.loginConfig = loginConfig;
        this.context = context;
        yueke = (Yueke) context.getApplicationContext();
        // Until a reply is parsed, the shared code reads HTTP_ERROR rather than an earlier
        // action's result.
        yueke.returnCode = ActionConstant.HTTP_ERROR;
    }

    /**
     * 组装参数
     */
    @Override
    protected void setupRequest() {
        setURL(ActionConstant.URL + ActionConstant.REQUEST_GET_EXTRA_SERVICE);
        addParameter("userId", loginConfig.getUserId());
        addParameter("phone", loginConfig.getPhone());
        addParameter("token", loginConfig.getApptoken());
    }

    @Override
    public void paramParse(String str_back_json) {
        logi("rrrrr", str_back_json);
        try {
            JSONObject map = new JSONObject(str_back_json);
            //保存返回码到yueke中
            JSONObject resultJSONObject = map.getJSONObject("generalResult");
            yueke.returnCode = resultJSONObject.getInt("returnCode");
            if (resultJSONObject.getInt("returnCode") != 0) {
                yueke.errorMessage = resultJSONObject.getString("message");
            } else {
                Gson gson = new Gson();
                //获取http返回的参数json串
                JSONArray jsonArray = resultJSONObject.getJSONArray("result");
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // ExtraServiceBean objects rather than plain maps.
                yueke.extraServices = gson.fromJson(jsonArray.toString(), new TypeToken<List<ExtraServiceBean>>() {
                }.getType());
            }
        } catch (JSONException e) {
            // On a parse failure, returnCode keeps either HTTP_ERROR or the code already read, and
            // extraServices is unchanged.
            e.printStackTrace();
        }
    }

}
