/*
 * Base fragment that inflates its layout once, caches the view across view recreations, and runs
 * load only once, after the view exists and the fragment is visible. Subclasses supply the layout
 * id and initComponents, and can opt into loadInitData through the constructor. Error handling
 * turns parse, server and RPC failures into toasts, and resume and pause are forwarded to the
 * analytics agent.
 */
package com.ralrorix.tianqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.android.mvc.QpDroidFragment;
import com.ralrorix.core.android.log.LogUtils;
import com.ralrorix.core.android.rpc.exception.RemoteServerException;
import com.ralrorix.core.android.rpc.exception.RpcException;
import com.ralrorix.core.android.utils.StringUtils;
import com.ralrorix.tianqi.ApplicationHelper;
import com.ralrorix.tianqi.R;

import org.json.JSONException;

/**
 * 
 * BaseFragment class
 *
 */
public abstract class BaseFragment extends QpDroidFragment {

	private static final String TAG = BaseFragment.class.getName();

	protected ApplicationHelper helper = ApplicationHelper.getInstance();

	/**
	 * Set from setUserVisibleHint and read by lazyLoad.
	 */
	protected boolean isVisible;
	private boolean initDataLoaded;
	protected boolean initialized;
	/**
	 * False with the no-argument constructor, so loadInitData runs only when a subclass passes
	 * true.
	 */
	private boolean autoLoadInitData;
	protected View view;

	public BaseFragment() {

	}

	public BaseFragment(boolean autoLoadInitData) {
		this.autoLoadInitData = autoLoadInitData;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before or after onCreateView. For that reason both places call
		// lazyLoad, and whichever runs last triggers load.
		if (this.getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected void onVisible() {
		lazyLoad();
	}

	protected void onInvisible() {

	}

	/**
	 * This flag is never reset, not even in onDestroy, so load runs at most once per fragment
	 * instance.
	 */
	private boolean mHasLoadedOnce;

	protected void lazyLoad() {
		// For example, if the fragment is made visible before its view exists, initialized is
		// false and the call returns. The lazyLoad at the end of onCreateView then performs the
		// load.
		if (!initialized || !isVisible || mHasLoadedOnce) {
			return;
		}
		load();
		mHasLoadedOnce = true;
	}

	protected void load() {

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup parent = null;
		// On a later view creation the cached view is returned. It is first detached from its old
		// parent, because a view can have only one parent.
		if (!initialized) {
			view = inflater.inflate(getContentViewId(), container, false);
			initComponents(view);
			if(autoLoadInitData){
				loadInitData();
			}
			// initialized is set before lazyLoad so that the visibility check in lazyLoad can
			// pass.
			initialized = true;
			lazyLoad();
		} else {
			parent = (ViewGroup) view.getParent();
			if (parent != null && view != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the view and the flag makes the next onCreateView inflate and initialize a
		// fresh layout.
		this.view = null;
		initialized = false;
	}

	protected boolean isInitialized() {
		return this.initialized;
	}

	public boolean isInitDataLoaded() {
		return initDataLoaded;
	}

	public void setInitDataLoaded(boolean initDataLoaded) {
		this.initDataLoaded = initDataLoaded;
	}

	/***
	 * Loads the initial data; called from onCreateView when autoLoadInitData is set.
	 */
	public void loadInitData() {}

	/**
	 * getModuleTitle
	 * 
	 * @return
	 */
	public String getModuleTitle() {
		return null;
	}

	/**
	 * getContentViewId
	 * 
	 * @return
	 */
	protected abstract int getContentViewId();

	/**
	 * initComponents
	 * 
	 * @param view
	 */
	protected abstract void initComponents(View view);
	
	public void setTitle(int resourceId) {
		setTitle(getString(resourceId));
	}

	public void setTitle(CharSequence title) {
		if (this.view != null) {
			// The lookup happens inside the fragment's own layout, so it works only if that layout
			// contains a title_value view.
			TextView titleView = (TextView) this.view.findViewById(R.id.title_value);
			if (titleView != null) {
				titleView.setText(title);
			}
		}
	}
	
	protected void startActivity(Class<? extends BaseActivity> clz) {
		this.startActivity(new Intent(getActivity(), clz));
	}
	
	@Override
	protected void handleUnknownException(Exception e) {
		super.handleUnknownException(e);
		if (e.getCause() instanceof JSONException) {
			makeToast(R.string.error_remote);
		} else {
			String message = e.getMessage();
			// Unlike the activity version, a non-empty message is toasted as well as logged.
			if (StringUtils.isNotEmpty(message)) {
				LogUtils.e(TAG, message);
				makeToast(message);
			} else {
				makeToast(R.string.error_unknow);
			}
		}
	}

	@Override
	protected void handleRemoteServerException(RemoteServerException e) {
		super.handleRemoteServerException(e);
		String message = e.getMessage();
		if (StringUtils.isNotEmpty(message)) {
			LogUtils.e(TAG, message);
			makeToast(message);
		} else {
			makeToast(R.string.error_remote);
		}
	}

	@Override
	protected void handleRpcException(RpcException e) {
		String message = e.getDescription();
		String code = e.getMessage();
		if (StringUtils.isNotEmpty(message)) {
			LogUtils.e(TAG, message);
			makeToast(message);
		} else if (StringUtils.isNotEmpty(code)) {
			LogUtils.e(TAG, code);
			makeToast(code);
		} else {
			makeToast(R.string.error_remote);
		}
		
	}

	@Override
	protected void handleLogonTimeoutException(final AsyncWorker<?> asyncWorker) {
		super.handleLogonTimeoutException(asyncWorker);
	}

	/**
	 * 刷新数据
	 */
	protected void refreshData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
}
