/*
 * Reads and writes typed values in a private preferences file named after the package plus
 * "_preferences". Each save opens its own editor and commits it.
 */
package com.ralrorix.core.android.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and saves the application's values in its SharedPreferences.
 */
public class QpApplicationPreference {
	private final SharedPreferences preferences;

	public QpApplicationPreference(Context context) {
		preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		// Returns defValue when the key is absent; a key stored with another type makes
		// SharedPreferences throw ClassCastException.
		return preferences.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		// commit writes synchronously on the calling thread, so saving many values means one write
		// per call.
		preferences.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void saveInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void saveLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}
}
