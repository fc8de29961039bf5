/*
 * Fetches ad type information for a given ad type. getAdTypeInfo puts the package and the ad type
 * into a JSON object and derives a sign value from it through the base service. It then passes
 * that value, the endpoint and an AdTypeInfoJsonResponseHandler to getDetail. The handler turns
 * the response body into a JSONObject and maps its Status, Message and optional Record onto an
 * AdTypeInfo.
 */
package com.ralrorix.tianqi.modules.app.activity;

import com.ralrorix.core.android.lang.SystemException;
import com.ralrorix.tianqi.model.AdTypeInfo;
import com.ralrorix.tianqi.services.BaseEntityJsonResponseHandler;
import com.ralrorix.tianqi.services.BaseService;

import org.json.JSONObject;

public class ADSplashService extends BaseService {
    /**
     * 查询广告类型信息
     *
     * @return
     * @throws Exception
     */
    public AdTypeInfo getAdTypeInfo(int adType) throws Exception {

        JSONObject json = new JSONObject();
        json.put("package", "YOUR_APP_PACKAGE");
        // The ad type is sent as a string; for example, 3 becomes "3".
        json.put("adtype", "" + adType);


        // Only the sign value, not the JSON object itself, is handed to getDetail.
        String sign = getSignValue(json);

        return this.getDetail("https://api.adhost.example/adsense.html",
                sign,
                new AdTypeInfoJsonResponseHandler());

    }


    public class AdTypeInfoJsonResponseHandler extends
            BaseEntityJsonResponseHandler<AdTypeInfo> {
        @Override
        protected AdTypeInfo parse(JSONObject json) throws Exception {
            AdTypeInfo adTypeInfo = new AdTypeInfo();

            adTypeInfo.setStatus(json.optInt("Status"));
            adTypeInfo.setMessage(json.optString("Message"));
            JSONObject recordJson = json.optJSONObject("Record");
            // Record is optional: when it is missing or not an object, the result carries only
            // status and message.
            if (recordJson != null) {
                AdTypeInfo.Record record = new AdTypeInfo.Record();
                record.setAdtype(recordJson.optInt("adtype"));
                record.setClickurl(recordJson.optString("clickurl"));
                record.setImages(recordJson.optString("images"));
                record.setTitle(recordJson.optString("title"));
                record.setIsurl(recordJson.optString("isurl"));
                adTypeInfo.setRecord(record);
            }
            return adTypeInfo;
        }

        @Override
        public void parse(String response) {
            // Success is set before the body is read, so a parse failure is reported by the
            // exception below rather than by this flag.
            setSuccess(true);
            try {
                JSONObject json = new JSONObject(response);
                parseRecord(json);
            } catch (Exception e) {
                // A SystemException is rethrown unchanged; any other failure, such as invalid
                // JSON, is wrapped in one so callers see a single exception type.
                if (e instanceof SystemException)
                    throw (SystemException) e;
                throw new SystemException(e);
            }
        }
    }
}
