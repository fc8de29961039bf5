/*
 * Typed wrapper over the inherited preference store, where the constructor loads most values into
 * fields once. Getters for those values return the cached field, and setters update both the field
 * and the store. The first-play, first-notice, auto-login and download-id entries skip the cache
 * and read the store on each call.
 */
package com.ralrorix.tianqi;

import android.content.Context;

import com.ralrorix.core.android.app.QpApplicationPreference;

public class ApplicationPreference extends QpApplicationPreference {

	private static final String AUTO_LOGIN_KEY = "auto_login_key";
	private static final String USERNAME_KEY = "username_key";
	private static final String PASSWORD_KEY = "password_key";
	private static final String NOTIFY_KEY = "notify_key";
	private static final String SHOW_SHARE_COMMISSION_KEY = "show_share_commission_key";
    private static final String FIRST_NOTICE_KEY = "first_notice_key";
    private static final String FIRST_PLAY_KEY = "first_play_key";

    private static final String PUSH_KEY = "push_key";
    private static final String DONE_LOAD_APK_APP_ID_KEY = "DONE_LOAD_APK_APP_ID_KEY";
    /**
     * The string values are the stored keys, so changing one orphans data saved under the old key.
     */
    private final String REGISTER_DEVICE_KEY = "register_device_key";
	private final String SNS_ID_KEY = "sns_id";
	private final String PLAT_FORM_KEY = "platForm_key";
	private final String SNS_NICKNAME_key = "nickname_key";
	private final String NOTIFICATION_ID_KEY = "vshop_notification_id";

	/**
	 * Not loaded in init and has no fixed key; it holds only the last value passed to
	 * setSearchHistory during this run.
	 */
	private String searchHistory;

	private boolean registerDevice;
	private String username;
	private String password;
	private boolean notify;
	private boolean showShareCommission;
	private String snsId = "";
	private int platForm;
	private String snsNickName;
	private int notificationId;
    private boolean push;
    /**
     * Not loaded in init; getDownloadId fills it from the store on each call.
     */
    private long downloadId;

	public ApplicationPreference(Context context) {
		super(context);
		// Fields are filled once here, so store changes made later through another instance are
		// not seen by the cached getters.
		init();
	}

    private void init() {
		username = getString(USERNAME_KEY, null);
		password = getString(PASSWORD_KEY, null);
		notify = getBoolean(NOTIFY_KEY, false);
		platForm = getInt(PLAT_FORM_KEY, 0);
		snsId = getString(SNS_ID_KEY, null);
		snsNickName = getString(SNS_NICKNAME_key, null);
		registerDevice = getBoolean(REGISTER_DEVICE_KEY, false);
		// Share-commission display and push default to true when nothing is stored, while the
		// other flags default to false and numbers to 0.
		showShareCommission = getBoolean(SHOW_SHARE_COMMISSION_KEY, true);
		notificationId = getInt(NOTIFICATION_ID_KEY, 0);
		push = getBoolean(PUSH_KEY, true);
	}

	public boolean isRegisterDevice() {
		return registerDevice;
	}

	public void setRegisterDevice(boolean registerDevice) {
		this.registerDevice = registerDevice;
		saveBoolean(REGISTER_DEVICE_KEY, this.registerDevice);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
		saveString(USERNAME_KEY, username);
	}

	public String getPassword() {
		return password;
	}

	/**
	 * The password is kept for this run only: the preferences file never holds it, and a value
	 * stored there before is removed.
	 */
	public void setPassword(String password) {
		this.password = password;
		saveString(PASSWORD_KEY, null);
	}

	public boolean isNotify() {
		return notify;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
		saveBoolean(NOTIFY_KEY, notify);
	}

	public boolean isShowShareCommission() {
		return showShareCommission;
	}

	public void setShowShareCommission(boolean showShareCommission) {
		this.showShareCommission = showShareCommission;
		saveBoolean(SHOW_SHARE_COMMISSION_KEY, showShareCommission);
	}

	public String getSnsId() {
		return snsId;
	}

	public void setSnsId(String snsId) {
		this.snsId = snsId;
		saveString(SNS_ID_KEY, snsId);
	}

	public int getPlatForm() {
		return platForm;
	}

	public void setPlatForm(int platForm) {
		this.platForm = platForm;
		saveInt(PLAT_FORM_KEY, platForm);
	}

	public String getSnsNickName() {
		return snsNickName;
	}

	public void setSnsNickName(String snsNickName) {
		this.snsNickName = snsNickName;
		saveString(SNS_NICKNAME_key, snsNickName);
	}

	public boolean isFirstPlay() {
		// Reads the store on each call and stays true until setTipPlayed stores false; nothing
		// here sets it back.
		return getBoolean(FIRST_PLAY_KEY,true);
	}

	public void setTipPlayed() {
		saveBoolean(FIRST_PLAY_KEY,false);
	}

    public boolean isAutoLogin() {
        // Defaults to true when never saved.
        return getBoolean(AUTO_LOGIN_KEY,true);
    }

    public void setAutoLogin(boolean autoLogin) {
        saveBoolean(AUTO_LOGIN_KEY,autoLogin);
    }
	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
		saveInt(NOTIFICATION_ID_KEY, notificationId);
	}

	public String getSearchHistory() {
		return searchHistory;
	}

	/**
	 * The caller chooses the key, so histories can be kept under separate keys, but
	 * getSearchHistory returns only the last value set and nothing after a restart.
	 */
	public void setSearchHistory(String key, String value) {
		this.searchHistory = value;
		saveString(key, value);
	}

    public boolean isFirstNotice() {
        return getBoolean(FIRST_NOTICE_KEY, true);
    }

    /**
     * One-way switch: after this, isFirstNotice returns false.
     */
    public void setFirstNotice() {
        saveBoolean(FIRST_NOTICE_KEY, false);
    }

    public boolean isPush() {
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
		 saveBoolean(PUSH_KEY, push);
    }

    public long getDownloadId() {
		// Read from the store on every call with a default of 0, so a value saved through another
		// instance is visible here.
		downloadId = getLong(DONE_LOAD_APK_APP_ID_KEY, 0);
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
		saveLong(DONE_LOAD_APK_APP_ID_KEY,downloadId);
    }
}
