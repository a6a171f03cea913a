/*
 * Fetches the details of one coupon by id and stores them as a CouponBean in yueke.coupon. The
 * constructor keeps the login details and coupon id and marks returnCode as HTTP_ERROR.
 * setupRequest sends the id together with the user's token. paramParse records the return code and
 * then stores either the error message or the Gson-mapped result object.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.CouponBean;
import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.widget.Yueke;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取优惠
 */
public class GetCouponAction extends BaseAction {
    private LoginConfig loginConfig;
    private Yueke yueke;
    private Context context;

    private String couponId;

    /**
     * 构造函数
     */
    public GetCouponAction(Context context, LoginConfig loginConfig, String couponId) {
        super(context);
        this.loginConfig = loginConfig;
        this.couponId = couponId;
        this.context = context;
        yueke = (Yueke) context.getApplicationContext();
        // Until a reply is parsed, the shared code reads HTTP_ERROR rather than a stale value.
        yueke.returnCode = ActionConstant.HTTP_ERROR;
    }

    /**
     * 组装参数
     */
    @Override
    protected void setupRequest() {
        setURL(ActionConstant.URL + ActionConstant.REQUEST_GET_COUPON);
        addParameter("userId", loginConfig.getUserId());
        addParameter("phone", loginConfig.getPhone());
        addParameter("token", loginConfig.getApptoken());
        addParameter("couponId", couponId);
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
                //获取http返回的参数json串
                JSONObject jsonObject = resultJSONObject.getJSONObject("result");
                Gson gson = new Gson();
                // coupon is replaced only on a zero code. After an error it still holds whatever
                // an earlier fetch left there.
                yueke.coupon = gson.fromJson(jsonObject.toString(),CouponBean.class);
            }
        } catch (JSONException e) {
            // Reached on a malformed body, or when result is missing after a zero code has already
            // been stored.
            e.printStackTrace();
            // 回复不全：返回码回到未解析时的 1003，不当作成功
            yueke.returnCode = ActionConstant.HTTP_ERROR;
        }
    }


}
