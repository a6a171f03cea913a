/*
 * Loads the destinations available in the user's city for a given service type and flattens them
 * into a single list in yueke.destinations. The server returns parent destinations that may carry
 * a child destinationList. paramParse replaces each such parent with its children, prefixing each
 * child's name with the parent's name. Parents without children are kept as they are. The list is
 * rebuilt from scratch on every successful reply.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.DestinationBean;
import com.evledor.yueke.common.LoginConfig;
import com.evledor.yueke.widget.Yueke;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按城市获取目的地列表
 */
public class GetDestinationByCityAction extends BaseAction {
    private LoginConfig loginConfig;
    private Yueke yueke;
    private Context context;

    private int serviceType;

    /**
     * 构造函数
     */
    public GetDestinationByCityAction(Context context, LoginConfig loginConfig, int serviceType) {
        super(context);
        this.context = context;
        this.loginConfig = loginConfig;
        this.serviceType = serviceType;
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
        setURL(ActionConstant.URL + ActionConstant.REQUEST_GET_DESTINATION_BY_CITY);
        addParameter("userId", loginConfig.getUserId());
        addParameter("phone", loginConfig.getPhone());
        addParameter("cityId", loginConfig.getCityId());
        // serviceType is held as an int and sent as its decimal text.
        addParameter("serviceType", String.valueOf(serviceType));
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
            if (resultJSONObject.getInt("returnCode") != 0){
                yueke.errorMessage=resultJSONObject.getString("message");
            }else{
                Gson gson = new Gson();
                //获取http返回的参数json串
                JSONArray jsonArray = resultJSONObject.getJSONArray("result");
                // The TypeToken subclass carries the generic element type, so Gson builds
                // DestinationBean objects, nested children included, rather than plain maps.
                List<DestinationBean> temp = gson.fromJson(jsonArray.toString(), new TypeToken<List<DestinationBean>>() {
                }.getType());
                // A new list is created before the loop, so each reply replaces the earlier
                // destinations instead of adding to them.
                yueke.destinations = new ArrayList<>();
                for (int i = 0; i < temp.size(); i++) {
                    // A parent with a null or empty destinationList is treated as a leaf and kept
                    // itself. A parent with children is dropped, and only its children are added.
                    if (temp.get(i).getDestinationList() != null && temp.get(i).getDestinationList().size() > 0) {
                        // 子目的地名称前加上父目的地名称后展开
                        for (int j = 0; j < temp.get(i).getDestinationList().size(); j++) {
                            DestinationBean destinationBean = temp.get(i).getDestinationList().get(j);
                            // The child bean is renamed in place by plain concatenation with no
                            // separator. For example, a parent named A with children B and C
                            // yields entries named AB and AC.
                            destinationBean.setDestinationName(temp.get(i).getDestinationName() + destinationBean.getDestinationName());
                            yueke.destinations.add(destinationBean);
                        }
                    } else {
                        yueke.destinations.add(temp.get(i));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
