/*
 * Sends a request to give one coupon to another phone number and records the server's verdict on
 * the shared Yueke application object. The constructor captures the login details, coupon id and
 * receiver phone, and it marks returnCode as HTTP_ERROR. setupRequest turns these values into
 * request parameters. paramParse reads only the generalResult block of the reply, storing its
 * returnCode and, on a non-zero code, its message.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.widget.Yueke;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转赠优惠券给指定手机号
 */
public class DivideCouponAction extends BaseAction {
    private LoginConfig loginConfig;
    private Yueke yueke;
    private Context context;

    private String couponId;
    private String receiverphone;

    /**
     * 构造函数
     */
    public DivideCouponAction(Context context, LoginConfig loginConfig, String couponId, String receiverphone) {
        super(context);
        this.loginConfig = loginConfig;
        this.couponId = couponId;
        this.receiverphone=receiverphone;
        this.context = context;
        yueke = (Yueke) context.getApplicationContext();
        // Resetting the shared code overwrites whatever an earlier action left there. It stays
        // HTTP_ERROR until paramParse reads a reply.
        yueke.returnCode = ActionConstant.HTTP_ERROR;
    }

    /**
     * 组装参数
     */
    @Override
    protected void setupRequest() {
        setURL(ActionConstant.URL + ActionConstant.REQUEST_DIVIDE_COUPON);
        addParameter("userId", loginConfig.getUserId());
        addParameter("phone", loginConfig.getPhone());
        addParameter("token", loginConfig.getApptoken());
        addParameter("couponId", couponId);
        addParameter("receiverphone",receiverphone);
    }

    @Override
    public void paramParse(String str_back_json) {
        logi("rrrrr", str_back_json);
        try {
            JSONObject map = new JSONObject(str_back_json);
            //保存返回码到yueke中
            JSONObject resultJSONObject = map.getJSONObject("generalResult");
            yueke.returnCode = resultJSONObject.getInt("returnCode");
            // Only a non-zero code stores a message. On zero, errorMessage keeps whatever an
            // earlier action put there.
            if (resultJSONObject.getInt("returnCode") != 0){
                yueke.errorMessage=resultJSONObject.getString("message");
            }
        } catch (JSONException e) {
            // On a malformed body or a missing key, returnCode keeps its last assignment. That is
            // HTTP_ERROR from the constructor, or the parsed code if only the message lookup
            // failed.
            e.printStackTrace();
        }
    }


}
