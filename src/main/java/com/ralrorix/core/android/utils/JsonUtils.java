/*
 * Provides null-aware checks on org.json values, where validateNode treats a missing key,
 * JSONObject.NULL and an empty string all as invalid.
 */
package com.ralrorix.core.android.utils;

import com.ralrorix.core.android.log.LogUtils;

import org.json.JSONObject;

public class JsonUtils {

    private static final String logTag = JsonUtils.class.getName();

    public static boolean validateNode(JSONObject json, String nodeName) {
        boolean valid = false;
        if (json.has(nodeName)) {
            try {
                Object v = json.get(nodeName);
                // Non-string values such as 0 or false still count as valid; only strings are
                // checked for emptiness.
                if (v != null && !JSONObject.NULL.equals(v)) {
                    if (v instanceof String) {
                        valid = StringUtils.isNotEmpty((String) v);
                    } else {
                        valid = true;
                    }
                }
            } catch (Exception e) {
                LogUtils.d(logTag, e.getMessage(), e);
            }
        }
        return valid;
    }

	/**
	 * 判断JSON对象是否不为null
	 *
	 * **/
	public static boolean isNotEmptyJson(JSONObject json) {
		return ! isEmptyJson(json);
	}

	public static boolean isEmptyJson(JSONObject json) {
		// A Java null also counts as empty because JSONObject.NULL equals null, while an object
		// with no keys does not.
		return JSONObject.NULL.equals(json);
	}
	/*
	* 验证字符串是否为空
	* **/
	public static boolean isNotEmpty(String str) {
		// Also rejects the text null in any letter case, for example NULL or Null.
		return StringUtils.isNotEmpty(str) && !str.equalsIgnoreCase("null");
	}
}
