package com.ralrorix.core.android.lang;

import android.app.Application;
import android.content.Context;

import com.ralrorix.core.android.utils.ApplicationUtils;

import java.io.File;

/**
 * Application level state: the application and its context, the online mode, the folders of the
 * app (under its own files dir) and the screen width.
 */
public abstract class ApplicationHelper {
	protected Application application;
	protected Context context;
	/**
	 * Volatile so a change made on one thread is seen at once by readers on other threads.
	 */
	private volatile boolean onlineMode;
	private int screenWidth;

	/**
	 * Must be called before any folder or version call. Those calls read context, which is null
	 * until then.
	 */
	public void setApplication(Application application) {
		this.application = application;
		this.context = application;
	}

	public boolean isOnlineMode() {
		return onlineMode;
	}

	public void setOnlineMode(boolean onlineMode) {
		this.onlineMode = onlineMode;
	}

	/**
	 * The app's home folder: its own files dir.
	 */
	public File getHomeFolder() {
		return context.getFilesDir();
	}

	/**
	 * The log folder "log" in the home folder, created when missing.
	 */
	public String getLogDir() {
		File dir = new File(getHomeFolder(), "log");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	/**
	 * Version name of the installed app.
	 */
	public String getAppVersion() {
		return ApplicationUtils.getInstance(context).getAppVersionName();
	}

	public abstract String getUuid();

	public abstract void clearCache();
}
