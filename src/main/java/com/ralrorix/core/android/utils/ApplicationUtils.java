/*
 * Reads the installed package's version code and name from the package manager on each call,
 * through one process-wide instance; a NameNotFoundException becomes an unchecked SystemException.
 */
package com.ralrorix.core.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralrorix.core.android.lang.SystemException;

/**
 * 已安装应用的版本信息.
 */
public class ApplicationUtils {
	private static ApplicationUtils instance;

	private final Context context;

	private ApplicationUtils(Context context) {
		this.context = context;
	}

	public static synchronized ApplicationUtils getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, so an activity passed in
			// first is not held for the life of the process; later calls ignore their argument.
			instance = new ApplicationUtils(context.getApplicationContext());
		}
		return instance;
	}

	public int getAppVersionCode() {
		return getPackageInfo().versionCode;
	}

	public String getAppVersionName() {
		return getPackageInfo().versionName;
	}

	private PackageInfo getPackageInfo() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new SystemException(e);
		}
	}
}
