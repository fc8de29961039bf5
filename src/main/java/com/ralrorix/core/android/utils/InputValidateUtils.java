/*
 * Checks a string against a precompiled mobile-number pattern; null gives false instead of
 * throwing.
 */
package com.ralrorix.core.android.utils;

import java.util.regex.Pattern;

public class InputValidateUtils {
	private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为大陆手机号码（11位，1开头，第二位3-9）.
	 */
	public static boolean isMobileNo(String mobile) {
		return mobile != null && MOBILE_NO.matcher(mobile).matches();
	}
}
