/*
 * Process-wide singleton that, once given the Application, builds the preference and cookie
 * stores, hands the cookie store to DefaultRemoteServiceCall, configures the image loader, records
 * screen size and reads device identifiers. Other code then reads these through getters and keeps
 * a name-keyed registry of open activities here. The version code and first-bind flag are
 * persisted through the preference store. setApplication must run before any getter that touches
 * preferences, or those getters find them null.
 */
package com.ralrorix.tianqi;

import android.annotation.SuppressLint;
import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ralrorix.core.android.rpc.DefaultRemoteServiceCall;
import com.ralrorix.core.android.utils.AndroidUtils;
import com.ralrorix.core.android.utils.ApplicationUtils;
import com.ralrorix.tianqi.activity.BaseActivity;
import com.ralrorix.tianqi.services.PersistentCookieStore;
import com.ralrorix.tianqi.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApplicationHelper extends com.ralrorix.core.android.lang.ApplicationHelper {
	private static final String TAG = ApplicationHelper.class.getName();
	//渠道所对应的数字，1表示棋牌
	private static final Map<String, String> CHANNLEVALUES = new HashMap<String, String>();
	static {
		CHANNLEVALUES.put("qipai", "1");
	}

	/**
	 * Created eagerly; the private constructor leaves all state unset until setApplication is
	 * called.
	 */
	private static ApplicationHelper helper = new ApplicationHelper();

	private String imei = "";
	private String uuid = "";
	private PersistentCookieStore cookieStore;
	private ApplicationPreference preferences;
	/**
	 * Holds references to registered activities until remove is called with their names.
	 */
	private HashMap<String, BaseActivity> activities = new HashMap<String, BaseActivity>();
	private int screenHeight;
	private String session;
	private int appVersionCode;
	private boolean deviceFirstBind;

	private final String APP_VERSION_CODE_KEY = "app_version_code_key";
	private final String DEVICE_IS_FIRST_KEY = "device_is_first_key";

	public static ApplicationHelper getInstance() {
		return helper;
	}

	private ApplicationHelper() {
	}

	@Override
	public void setApplication(Application application) {
		// Runs first because the following lines use the inherited context field.
		super.setApplication(application);
		preferences = new ApplicationPreference(context);
		cookieStore = new PersistentCookieStore(context);
        // Remote calls made through DefaultRemoteServiceCall share this cookie store via its
        // static field.
        DefaultRemoteServiceCall.cookieStore = cookieStore;
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// Loader threads run two levels below normal priority, the newest queued task is processed
		// first, and only one size per image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(application).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory() .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().defaultDisplayImageOptions(defaultOptions).build();
		ImageLoader.getInstance().init(config);
		AndroidUtils.getDisplayMetrics(context);
		setScreenWidth(AndroidUtils.getScreenSize(application).width);
		screenHeight = AndroidUtils.getScreenSize(application).height;
		initServiceParam();
	}

	@SuppressLint("NewApi")
	protected void initServiceParam() {
		ApplicationUtils.getInstance(context);
		// Identifiers are read once here; getImei and getUuid return these cached values, or empty
		// strings before this runs.
		imei = Utils.getIMEI(context);
		uuid = Utils.getMyUUID(context);
	}

	public ApplicationPreference getPreferences() {
		return preferences;
	}

	public  PersistentCookieStore getCookieStore() {
		return cookieStore;
	}

	/**
	 * 获得屏幕高度
	 * 
	 * @return the screenHeight
	 */
	public int getScreenHeight() {
		return screenHeight;
	}

	public String getImei() {
		return imei;
	}

	@Override
	public String getUuid() {
		return uuid;
	}

	@Override
	public void clearCache() {
		String cachePath = getHomeFolder().getAbsolutePath()+"/cache/";
		File file = new File(cachePath);
		// Clears the saved username and the password.
		preferences.setUsername("");
		preferences.setPassword("");
	}

	public HashMap<String, BaseActivity> getActivities() {
		return activities;
	}

	public void addActivity(String activityName,BaseActivity activity) {
		// A second add under the same name is ignored, so the first activity stays registered.
		if (!activities.containsKey(activityName)) {
			activities.put(activityName, activity);
		}
	}

	public void remove(String activityName) {
		if (activities.containsKey(activityName)) {
			// The activity is finished before it leaves the map, and a name that is not present is
			// ignored.
			activities.get(activityName).finish();
			activities.remove(activityName);
		}
	}
	
	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public int getAppVersionCode() {
		// Rereads the stored value on every call, defaulting to 1, so the field only mirrors the
		// last read or write.
		appVersionCode = preferences.getInt(APP_VERSION_CODE_KEY, 1);
		return appVersionCode;
	}

	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
		getPreferences().saveInt(APP_VERSION_CODE_KEY,appVersionCode);
	}

	/**
	 * 判断设备是否是第一次绑定
	 */
	public boolean isDeviceFirstBind() {
		// Reads the stored flag on every call, defaulting to false when it has never been saved.
		deviceFirstBind = preferences.getBoolean(DEVICE_IS_FIRST_KEY,false);
		return deviceFirstBind;
	}

	public void setDeviceFirstBind(boolean deviceFirstBind) {
		this.deviceFirstBind = deviceFirstBind;
		preferences.saveBoolean(DEVICE_IS_FIRST_KEY,deviceFirstBind);
	}
}
