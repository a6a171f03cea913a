/*
 * Loads one page of the activity list for the user's city and accumulates pages into
 * yueke.activityBeanList. The reply's pageNumber and totalPages are copied onto the shared Yueke
 * object. Page 1 starts a fresh list, and each later page appends to the list built by the earlier
 * pages. Pages are therefore expected to arrive in order starting from 1, on the same application
 * object.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.common.ActivityBean;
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
 * 获取活动列表
 *
 */
public class GetActivityPageListAction extends BaseAction {
    private LoginConfig loginConfig;
    private Yueke yueke;
    private Context context;
    private int pageNum;

    /**
     * 构造函数
     */
    public GetActivityPageListAction(Context context, LoginConfig loginConfig, int pageNum) {
        super(context);
        this.context = context;
        this.loginConfig = loginConfig;
        this.pageNum = pageNum;
        yueke = (Yueke) context.getApplicationContext();
        // Until a reply is parsed, the shared code reads HTTP_ERROR instead of a stale result.
        yueke.returnCode = ActionConstant.HTTP_ERROR;
    }

    /**
     * 组装参数
     */
    @Override
    protected void setupRequest() {
        setURL(ActionConstant.URL + ActionConstant.REQUEST_GET_ACTIVITY_PAGE_LIST);
        addParameter("userId", loginConfig.getUserId());
        addParameter("cityId", loginConfig.getCityId());
        addParameter("phone", loginConfig.getPhone());
        addParameter("token", loginConfig.getApptoken());
        addParameter("pageSize", ActionConstant.PAGESIZE);
        // Pages are 1-based. The value 1 is what makes paramParse discard the previous list.
        addParameter("pageNumber", String.valueOf(pageNum));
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
                // Page 1 replaces the list, dropping rows from an earlier load or refresh.
                if (pageNum == 1){
                    yueke.activityBeanList = new ArrayList<ActivityBean>();
                }
                // GetGradePageListAction writes these same two fields, so they describe whichever
                // paged list was loaded last.
                yueke.pageNumber = jsonObject.getInt("pageNumber");
                yueke.totalPages = jsonObject.getInt("totalPages");
                JSONArray jsonArray = jsonObject.getJSONArray("rows");

                Gson gson = new Gson();
                // An empty list, such as the one just created for page 1, is replaced outright by
                // Gson's list; otherwise the new rows are appended. Example: page 1 with 10 rows
                // gives 10 entries, and page 2 with 10 more rows gives 20.
                if (yueke.activityBeanList.size()==0){
                    yueke.activityBeanList = gson.fromJson(jsonArray.toString(),new TypeToken<List<ActivityBean>>(){}.getType());
                }else{
                    yueke.activityBeanList.addAll(gson.fromJson(jsonArray.toString(),new TypeToken<List<ActivityBean>>(){}.getType()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
