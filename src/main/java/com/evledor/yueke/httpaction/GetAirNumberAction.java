/*
 * Looks up a flight's arrival time from its flight number, service time and destination id, and
 * stores it as a string in yueke.arrTime. The constructor keeps the three values and marks
 * returnCode as HTTP_ERROR. setupRequest sends them along with the login details. paramParse
 * copies returnCode and then reads either the error message or the arrTime field of the result.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.widget.Yueke;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据航班号获取到达时间
 */
public class GetAirNumberAction extends BaseAction {
    private LoginConfig loginConfig;
    private Yueke yueke;
    private Context context;

    private String airNumber;
    private String serviceTime;
    private String destinationId;

    /**
     * 构造函数
     */
    public GetAirNumberAction(Context context, LoginConfig loginConfig, String airNumber, String serviceTime,String destinationId) {
        super(context);
        this.loginConfig = loginConfig;
        this.context = context;
        this.airNumber = airNumber;
        this.serviceTime = serviceTime;
        this.destinationId = destinationId;
        yueke = (Yueke) context.getApplicationContext();
        // Marks the shared code as an error before the request, so only a parsed reply can change
        // it.
        yueke.returnCode = ActionConstant.HTTP_ERROR;
    }

    /**
     * 组装参数
     */
    @Override
    protected void setupRequest() {
        setURL(ActionConstant.URL + ActionConstant.REQUEST_GET_AIR_NUMBER);
        addParameter("userId", loginConfig.getUserId());
        addParameter("phone", loginConfig.getPhone());
        addParameter("token", loginConfig.getApptoken());
        addParameter("airNumber", airNumber);
        addParameter("serviceTime", serviceTime);
        // All three strings are passed through unchanged, so their format is whatever the caller
        // built.
        addParameter("destinationId", destinationId);
    }

    @Override
    public void paramParse(String str_back_json) {
        logi("rrrrr", str_back_json);
        try {
            JSONObject map = new JSONObject(str_back_json);
            //保存返回码到yueke中
            JSONObject resultJSONObject = map.getJSONObject("generalResult");
            yueke.returnCode = resultJSONObject.getInt("returnCode");
            if (resultJSONObject.getInt("returnCode") != 0){
                yueke.errorMessage=resultJSONObject.getString("message");
            }else{
                JSONObject jsonObject = resultJSONObject.getJSONObject("result");
                // arrTime is kept as the server's text; no date parsing happens here.
                yueke.arrTime = jsonObject.getString("arrTime");
            }
        } catch (JSONException e) {
            // Reached on a malformed body, or when result or arrTime is missing after a zero code
            // has already been stored.
            e.printStackTrace();
            // 回复不全：返回码回到未解析时的 1003，不当作成功
            yueke.returnCode = ActionConstant.HTTP_ERROR;
        }
    }


}
