/*
 * Fetches the app's configuration as a list of enumKey/enumValue pairs and copies the recognised
 * contact entries into yueke.aboutInfo. Status goes to returnCodeConfig, which is separate from
 * the returnCode that most other actions use. paramParse walks the result array and compares each
 * key against six names, each of which feeds one setter. Unrecognised keys are skipped.
 */
package com.evledor.yueke.httpaction;

import android.content.Context;

import com.evledor.yueke.widget.Yueke;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConfigAction extends BaseAction {
    private Yueke yueke;
    private Context context;


    /**
     * 构造函数
     */
    public GetConfigAction(Context context) {
        super(context);

        this.context = context;
        yueke = (Yueke) context.getApplicationContext();
        // Until a reply is parsed, returnCodeConfig reads HTTP_ERROR rather than the result of an
        // earlier configuration load.
        yueke.returnCodeConfig = ActionConstant.HTTP_ERROR;
    }

    /**
     * 组装参数
     */
    @Override
    protected void setupRequest() {
        // No parameters are added; the URL alone selects this request.
        setURL(ActionConstant.URL + ActionConstant.REQUEST_GETCONFIG);
    }

    @Override
    public void paramParse(String str_back_json) {
        logi("rrrrr", str_back_json);
        try {
            JSONObject map = new JSONObject(str_back_json);
            //保存返回码到yueke中
            JSONObject resultJSONObject = map.getJSONObject("generalResult");
            yueke.returnCodeConfig = resultJSONObject.getInt("returnCode");
            if (resultJSONObject.getInt("returnCode") != 0){
                yueke.errorMessage=resultJSONObject.getString("message");
            }else{
                JSONArray jsonArray = resultJSONObject.getJSONArray("result");
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject item =jsonArray.optJSONObject(i);
                    // Entries are matched by enumKey in array order. If a key appears twice, the
                    // later value wins.
                    if ("telephone".equals(item.getString("enumKey"))){
                        // aboutInfo is updated in place rather than replaced, so fields whose keys
                        // are absent from the reply keep their earlier values.
                        yueke.aboutInfo.setTelephone(item.getString("enumValue"));
                    }else if("mobilePhone".equals(item.getString("enumKey"))){
                        yueke.aboutInfo.setMobilePhone(item.getString("enumValue"));
                    }else if("weixinService".equals(item.getString("enumKey"))){
                        yueke.aboutInfo.setWeixinService(item.getString("enumValue"));
                    }else if("weixinAcount".equals(item.getString("enumKey"))){
                        yueke.aboutInfo.setWeixinAcount(item.getString("enumValue"));
                    }else if("qq".equals(item.getString("enumKey"))){
                        yueke.aboutInfo.setQq(item.getString("enumValue"));
                    }else if("servicePhone".equals(item.getString("enumKey"))){
                        // The servicePhone key feeds setHotPhone, so the stored field name differs
                        // from the server's key.
                        yueke.aboutInfo.setHotPhone(item.getString("enumValue"));
                    }
                }

            }
        } catch (JSONException e) {
            // Reached when the body is malformed or an entry lacks enumKey or enumValue. Entries
            // applied before the failing one stay in aboutInfo.
            e.printStackTrace();
            // 回复不全：返回码回到未解析时的 1003，不当作成功
            yueke.returnCodeConfig = ActionConstant.HTTP_ERROR;
        }
    }


}
