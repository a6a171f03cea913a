/*
 * Asks the server for the base price of an order being assembled and stores the reply's feeMoney
 * and feeGrade on the shared Yueke object. setupRequest sends the login details and city along
 * with the order's service type, pay type, destination, vehicle type, coordinates and extra
 * services. paramParse always stores the return code, then reads the two fees on zero or the
 * message otherwise.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.common.Order;
import com.evledor.yueke.widget.Yueke;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订单基本价格
 */
public class GetOrderBasePriceAction extends BaseAction {
    private LoginConfig loginConfig;
    private Yueke yueke;
    private Context context;

    private Order order;

    /**
     * 构造函数
     */
    public GetOrderBasePriceAction(Context context, LoginConfig loginConfig, Order order) {
        super(context);
        this.loginConfig = loginConfig;
        this.order = order;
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
        setURL(ActionConstant.URL + ActionConstant.REQUEST_GET_ORDER_BASE_PRICE);
        addParameter("phone", loginConfig.getPhone());
        addParameter("userId", loginConfig.getUserId());
        addParameter("token",loginConfig.getApptoken());
        addParameter("cityId",loginConfig.getCityId());
        // These order fields are passed to addParameter as their getters return them. Only
        // longitude and latitude are converted with String.valueOf.
        addParameter("serviceType", order.getServiceType());
        addParameter("payType", order.getPayType());
        addParameter("destinationId", order.getDestinationId());
        addParameter("vehicleTypeId", order.getVehicleTypeId());
        addParameter("longitude", String.valueOf(order.getLongitude()));
        addParameter("latitude", String.valueOf(order.getLatitude()));
        Gson gson = new Gson();
        // Extra services are serialised to a JSON array with Gson. A null or empty list is sent as
        // the literal [], so this parameter is always an array.
        if(order.getOrderExtraServiceList() != null && order.getOrderExtraServiceList().size() > 0) {
            addParameter("orderExtraService", gson.toJson(order.getOrderExtraServiceList()));
        } else {
            addParameter("orderExtraService", "[]");
        }
    }

    @Override
    public void paramParse(String str_back_json) {
        logi("rrrrr", str_back_json);
        try {
            JSONObject map = new JSONObject(str_back_json);
            JSONObject resultJSONObject = map.getJSONObject("generalResult");
            yueke.returnCode = resultJSONObject.getInt("returnCode");
            // The test runs the opposite way to the other actions but has the same outcome: zero
            // reads the result, and anything else stores the message.
            if(resultJSONObject.getInt("returnCode") == 0) {
                // The two fees are read one after the other. If feeGrade is missing, feeMoney has
                // already been updated when the exception is thrown.
                yueke.feeMoney = resultJSONObject.getJSONObject("result").getDouble("feeMoney");
                yueke.feeGrade = resultJSONObject.getJSONObject("result").getInt("feeGrade");
            } else {
                yueke.errorMessage=resultJSONObject.getString("message");
            }
        } catch (JSONException e) {
            // On a parse failure, returnCode keeps either HTTP_ERROR or the code already read, and
            // any fee not yet assigned keeps its earlier value.
            e.printStackTrace();
        }
    }

}
