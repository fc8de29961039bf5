/*
 * Formats a date as local date and time to the second, with a new formatter per call because
 * SimpleDateFormat is not thread-safe.
 */
package com.ralrorix.core.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeFormat {

	/**
	 * 格式化为 yyyy-MM-dd HH:mm:ss.
	 */
	public static String formatDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}
}
