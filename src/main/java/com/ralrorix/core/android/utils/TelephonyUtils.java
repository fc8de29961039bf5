/*
 * Reads the line number the telephony service reports for the device, which may be null or empty.
 */
package com.ralrorix.core.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyUtils {

	/**
	 * 获取手机号码.
	 * @return 手机号码
	 */
	public static String getPhoneNumber(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getLine1Number();
	}
}
