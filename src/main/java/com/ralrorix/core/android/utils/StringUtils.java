/*
 * Null-tolerant string helpers covering emptiness checks, trimming, URL query building, lenient
 * number parsing that falls back to zero, and a width count that charges non-ASCII characters
 * double.
 */
package com.ralrorix.core.android.utils;

import com.ralrorix.core.android.lang.SystemException;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class StringUtils {
	
	public static boolean isEmpty(String target) {
		return (target == null || target.length() == 0);
	}

	public static boolean isNotEmpty(String target) {
		return !isEmpty(target);
	}
	public static String parseEmpty(String str) {
		// The text null, once trimmed, maps to an empty string just like a real null.
		if (str == null || "null".equals(str.trim()))
			return "";
		else
			return str.trim();
	}
	public static String buildQueryString(String url, Map<String, String> params, boolean encoderParam) {
		if (params != null) {
			try {
				StringBuffer queryString = new StringBuffer();
				Iterator<String> keys = params.keySet().iterator();
				while (keys.hasNext()) {
					String key = keys.next();
					if (queryString.length() > 0) {
						queryString.append("&");
					}
					if (encoderParam) {
						// Only values are URL-encoded; keys are appended as given, and pairs
						// follow the map's iteration order.
						queryString.append(key+"="+URLEncoder.encode(params.get(key), "utf-8"));
					}else{
						queryString.append(key+"="+params.get(key));
					}
				}
				// An empty map adds nothing to url, not even a ?.
				if (queryString.length() > 0) {
					url += "?";
					url += queryString.toString();
				}
			} catch (Exception e) {
				throw new SystemException(e);
			}
		}
		return url;
	}

	public static int toInt(String target) {
		int result = 0;
		try {
			// Any parse failure, including null or 3.5, yields 0, so a real 0 cannot be told apart
			// from bad input.
			result = Integer.parseInt(target);
		} catch (Exception e) {
		}
		return result;
	}

	public static double toDouble(String target) {
		double result = 0.0;
		try {
			result = Double.parseDouble(target);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * 取得字符串长度，英文1字节，汉字2字节。
	 */
	public static int getStringlength(String str) {
		if (str == null) {
			return 0;
		}

		char[] chars = str.toCharArray();
		int counts = 0;
		for (int i = 0; i < chars.length; i++) {
			counts += 1;
			// Example: ab中 counts 1 + 1 + 2 = 4.
			if (!isLetter(chars[i])) {
				counts += 1;
			}
		}
		return counts;
	}
	public static boolean isLetter(char ch) {
		// True for char values 0 to 127, since integer division by 128 is zero only there.
		return ch / 128 == 0;
	}
}
