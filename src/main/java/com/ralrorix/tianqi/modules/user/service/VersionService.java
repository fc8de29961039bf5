/*
 * Asks the server for the newest app version. getNewVersionInfo builds a request with type 1,
 * signs it with getSignValue, and passes it to the base getDetail along with a handler that parses
 * the reply text into a VersionInfo.
 */
package com.ralrorix.tianqi.modules.user.service;

import com.ralrorix.core.android.lang.SystemException;
import com.ralrorix.core.android.log.LogUtils;
import com.ralrorix.tianqi.model.VersionInfo;
import com.ralrorix.tianqi.services.BaseEntityJsonResponseHandler;
import com.ralrorix.tianqi.services.BaseService;

import org.json.JSONObject;

public class VersionService extends BaseService {

    public VersionInfo getNewVersionInfo() throws Exception {
        JSONObject requestJson = new JSONObject();
        requestJson.put("type", "1");
        return super.getDetail("https://api.weather-service.example/tianqi-getNewVersion.html", getSignValue(requestJson), new VersionInfoJsonResponseHandler());
    }

    public class VersionInfoJsonResponseHandler extends BaseEntityJsonResponseHandler<VersionInfo> {
        @Override
        public void parse(String content) {
            LogUtils.e("TAG",content);
            try {
                // Success is flagged before parsing, so it is set even when parseRecord then
                // throws.
                super.setSuccess(true);
                parseRecord(new JSONObject(content));
            } catch (Exception e) {
                // An existing SystemException is rethrown as it is, and any other exception is
                // wrapped in one.
                if(e instanceof SystemException) {
                    throw (SystemException)e;
                }
                throw new SystemException(e);
            }
        }
        @Override
        protected VersionInfo parse(JSONObject json) throws Exception {
            VersionInfo versionInfo = new VersionInfo();
            versionInfo.setVersionCode(json.optInt("version_code"));
            versionInfo.setVersionName(json.optString("version_name"));
            versionInfo.setApkUrl(json.optString("apk_url"));
            versionInfo.setForce(json.optBoolean("is_force"));
            versionInfo.setUpgradePoint(json.optString("upgrade_point"));
            return versionInfo;
        }
    }
}
