/*
 * Routes every level method through one log method that writes to logcat only while logEnabled is
 * true and, independently, to the FileLogWriter whenever one is set, so file logging goes on with
 * logcat off. Both switches are static and shared by the whole process.
 */
package com.ralrorix.core.android.log;

import android.util.Log;

/**
 * Logs to android.util.Log while enabled, and to the log writer when one is set.
 */
public class LogUtils {
	private static boolean logEnabled = true;
	private static FileLogWriter logWriter;

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void setLogWriter(FileLogWriter writer) {
		logWriter = writer;
	}

	public static void d(String tag, String msg) {
		log(Log.DEBUG, "D", tag, msg, null);
	}

	public static void d(String tag, String msg, Throwable tr) {
		log(Log.DEBUG, "D", tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		log(Log.INFO, "I", tag, msg, null);
	}

	public static void e(String tag, String msg) {
		log(Log.ERROR, "E", tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		log(Log.ERROR, "E", tag, msg, tr);
	}

	private static void log(int priority, String level, String tag, String msg, Throwable tr) {
		if (logEnabled) {
			Log.println(priority, tag, tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr));
		}
		// Copying logWriter into a local keeps the null check and the write on the same object if
		// another thread changes the field in between.
		FileLogWriter writer = logWriter;
		if (writer != null) {
			writer.write(level, tag, msg, tr);
		}
	}
}
