/*
 * Fetches a single activity of the fixed type ActionConstant.ZFBActivity and stores it as an
 * ActivityBean in yueke.zfbActivity. Its status is written to returnCodeActivity, kept apart from
 * the returnCode field that most actions here write. The constructor resets that field,
 * setupRequest sends the user id, phone and type, and paramParse reads the code and then either
 * the message or the result object.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.ActivityBean;
import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.widget.Yueke;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取指定类型的活动
 */
public class GetActivityByTypeAction extends BaseAction {
    private LoginConfig loginConfig;
    private Yueke yueke;
    private Context context;

    /**
     * 构造函数
     */
    public GetActivityByTypeAction(Context context, LoginConfig loginConfig) {
        super(context);
        this.loginConfig = loginConfig;
        this.context = context;
        yueke = (Yueke) context.getApplicationContext();
        // Until a reply is parsed, returnCodeActivity reads HTTP_ERROR rather than the outcome of
        // an earlier activity request.
        yueke.returnCodeActivity = ActionConstant.HTTP_ERROR;
    }

    /**
     * 组装参数
     */
    @Override
    protected void setupRequest() {
        setURL(ActionConstant.URL + ActionConstant.REQUEST_GET_ACTIVITY_BY_TYPE);
        addParameter("userId", loginConfig.getUserId());
        addParameter("phone", loginConfig.getPhone());
        // Unlike most actions here, no token is sent; the type is a constant rather than a
        // constructor argument.
        addParameter("type", ActionConstant.ZFBActivity);
    }

    @Override
    public void paramParse(String str_back_json) {
        logi("rrrrr", str_back_json);
        try {
            JSONObject map = new JSONObject(str_back_json);
            //保存返回码到yueke中
            JSONObject resultJSONObject = map.getJSONObject("generalResult");
            yueke.returnCodeActivity = resultJSONObject.getInt("returnCode");
            if (resultJSONObject.getInt("returnCode") != 0){
                yueke.errorMessage=resultJSONObject.getString("message");
            }else{
                Gson gson = new Gson();
                //获取http返回的参数json串
                JSONObject jsonObject = resultJSONObject.getJSONObject("result");
               // Gson maps the result object onto ActivityBean by field name. On a non-zero code,
               // zfbActivity is left as it was.
               yueke.zfbActivity = gson.fromJson(jsonObject.toString(),ActivityBean.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
