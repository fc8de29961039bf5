/*
 * Base screen that sets up a custom action bar header, exposes helpers to show its title and
 * right-hand buttons, and turns RPC, server, network and unknown errors into logged messages and
 * toasts. On creation each instance registers with the shared ApplicationHelper, and it
 * unregisters on destroy. Resume and pause are forwarded to the analytics agent.
 * addBackGestureToView places a full-screen overlay whose touch listener closes the screen on a
 * fast rightward swipe. getPersimmions asks for location, storage and phone-state permissions on
 * API 23 and above.
 */
package com.ralrorix.tianqi.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.android.mvc.QpDroidFragmentActivity;
import com.ralrorix.core.android.log.LogUtils;
import com.ralrorix.core.android.rpc.exception.NetworkException;
import com.ralrorix.core.android.rpc.exception.RemoteServerException;
import com.ralrorix.core.android.rpc.exception.RpcException;
import com.ralrorix.core.android.utils.StringUtils;
import com.ralrorix.tianqi.ApplicationHelper;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.widgets.LoadingProgressDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 
 * BaseActivity class
 *
 */
public class BaseActivity extends QpDroidFragmentActivity implements View.OnTouchListener {

	private static final String TAG = BaseActivity.class.getName();

	/**
	 * Minimum rightward travel in raw pixels before a swipe can close the screen; onTouch compares
	 * it with xMove minus xDown.
	 */
	private static final int XDISTANCE_MIN = 150;//手指向右滑动的最小距离
	/**
	 * Minimum horizontal speed in pixels per second, compared with the absolute value from
	 * getScrollVelocity.
	 */
	private static final int XSPEED_MIN = 200;//手指向右滑动时的最小速度
    /**
     * Created lazily on the first touch event and recycled and nulled on ACTION_UP, so one tracker
     * covers one gesture.
     */
    private VelocityTracker mVelocityTracker;//用于判断甩动手势
	private float xDown;
	private float xMove;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult receives it back.
     */
    private final int SDK_PERMISSION_REQUEST = 127;

	protected ApplicationHelper helper = ApplicationHelper.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is registered under its simple class name, which is the same key onDestroy
		// uses to remove it.
		helper.addActivity(getClass().getSimpleName(), this);
		if(getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(false);
			getActionBar().setTitle("");
			// Subclasses that return false from showTitle get a hidden action bar, so the header
			// helpers below find no custom view and do nothing.
			if (showTitle()) {
				setActionBarLayout(getActionBarCustomViewId());
			} else {
				getActionBar().hide();
			}
		}
	}

	protected int getActionBarCustomViewId() {
		return R.layout.action_bar_header;
	}

	protected View getActionBarCustomView() {
		return getActionBar() != null ? getActionBar().getCustomView() : null;
	}

	protected boolean showTitle() {
		return true;
	}

	public void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			// The view is inflated without a root, so the MATCH_PARENT layout params passed to
			// setCustomView are what size it.
			View v = inflator.inflate(layoutId, null);
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, layout);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	protected void onDestroy() {
		helper.remove(this.getClass().getSimpleName());
		super.onDestroy();
	}
	
	public void topLeftClick(View view) {
		finish();
	}

	protected void hideTopLeftBtn() {
		// This uses INVISIBLE rather than GONE, so the back area keeps its space and the title
		// does not shift.
		View  leftView = findViewById(R.id.header_left_back_layout);
		if(leftView != null){
			leftView.setVisibility(View.INVISIBLE);
		}
	}

	protected void showTopLeftTextButton(int txtId) {
		TextView button = (TextView) findViewById(R.id.top_left_value);
		if (button != null) {
			button.setVisibility(View.VISIBLE);
			// A zero id keeps the current text and only makes the button visible.
			if(txtId != 0){
				button.setText(txtId);
			}
		}
	}
	
	/**
	 * 设置标题
	 */
	@Override
	public void setTitle(int resourceId) {
		setTitle(getString(resourceId));
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// The title goes into the custom header's title_value view and not into the window title.
		// When the bar is hidden or has no custom view, the call has no effect.
		if(getActionBar() != null && getActionBar().getCustomView() != null){
			TextView titleView = (TextView)getActionBar().getCustomView().findViewById(R.id.title_value);
			if (titleView != null) {
				titleView.setText(title);
			}
		}
	}
	
	public void topRightClick(View view) {

	}

	public void topRightTwoClick(View view) {
		
	}

	protected void showTopRightButton(String text, int drawableResourceId) {
		if (getActionBarCustomView() != null) {
			Button button = (Button) getActionBarCustomView().findViewById(R.id.top_right_btn);
			if (button != null) {
				button.setVisibility(View.VISIBLE);
				// Null or empty text keeps the existing label, and a zero drawable keeps the
				// existing background. Passing null and 0 therefore only shows the button.
				if (StringUtils.isNotEmpty(text)) {
					button.setText(text);
				}
				if (drawableResourceId != 0) {
					button.setBackgroundResource(drawableResourceId);
				}
			}
		}
	}
	
	protected void showTopRightButton(int drawableResourceId) {
		showTopRightButton(null, drawableResourceId);
	}
	
	protected void showTopRightTextButton(int textId) {
		showTopRightButton(getString(textId), 0);
	}

	protected void showTopRightTwoButton(int drawableResourceId) {
		if (getActionBarCustomView() != null) {
			Button button = (Button) getActionBarCustomView().findViewById(R.id.top_right_two_btn);
			if (button != null) {
				button.setVisibility(View.VISIBLE);
				if (drawableResourceId != 0) {
					button.setBackgroundResource(drawableResourceId);
				}
			}
		}
	}

	/**
	 * 
	 * makeToast
	 * 
	 * @param resId
	 */
	@Override
	public void makeToast(int resId) {
		super.makeToast(resId);
	}

	@Override
	protected void handleRpcException(RpcException e) {
		// The description is preferred, then the exception message, then the generic remote-error
		// string. Only the first two are logged.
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
	protected void handleUnknownException(Exception e) {
		super.handleUnknownException(e);
		// A cause of type JSONException means the response could not be parsed, so the
		// remote-error toast is shown. For any other exception the message is only logged, and the
		// unknown-error toast appears only when the message is empty.
		if (e.getCause() instanceof JSONException) {
			makeToast(R.string.error_remote);
		} else {
			String message = e.getMessage();
			if (StringUtils.isNotEmpty(message)) {
				LogUtils.e(TAG, message);
			} else {
				LogUtils.e(TAG, message);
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
	protected void handleLogonTimeoutException(final AsyncWorker<?> asyncWorker) {
		super.handleLogonTimeoutException(asyncWorker);
	}
	
	@Override
	protected Dialog showAsyncProgressDialog() {
		// The framework shows this dialog while async work is running. It is a new instance on
		// each call.
		return new LoadingProgressDialog(this);
	}

	@Override
	protected void showNetworkUnavailableTip(NetworkException exception) {
		showNetworkErrorLayout(exception);
	}

	@Override
	protected void showRequestTimeoutTip(NetworkException exception) {
		showNetworkErrorLayout(exception);
	}
	
	/** 远程交互异常情况文案 */
	protected void showNetworkErrorLayout(NetworkException exception) {
		// The error is chosen by the exception's cause. A timeout or a parse failure gets its own
		// toast. Interruptions and nested RPC exceptions are only logged. Anything else shows the
		// network-error toast only when the helper reports that it is not in online mode.
		if (exception.getCause() instanceof SocketTimeoutException) {
			makeToast(R.string.error_socket_timeout);
		} else if (exception.getCause() instanceof JSONException) {
			makeToast(R.string.error_remote);
		} else if (exception.getCause() instanceof InterruptedException) {
			LogUtils.e(TAG, exception.getMessage());
		} else if (exception.getCause() instanceof RpcException) {
			LogUtils.e(TAG, exception.getMessage());
		} else {
			if(!helper.isOnlineMode()){
				makeToast(R.string.error_network);
			}
		}
	}

	/**
	 * 刷新数据
	 */
	protected void refreshData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 重登录成功
	 */
	protected void reloginSuccessful() {

	}
	 @Override
	    public Resources getResources() {
	        // A default Configuration is applied to the resources on every call, so values such as
	        // font scale reset to their defaults (a scale of 1) whatever the system setting is.
	        Resources res = super.getResources();
	        Configuration config = new Configuration();
	        config.setToDefaults();
	        res.updateConfiguration(config, res.getDisplayMetrics());
	        return res;
	    }
	    @Override  
	    public boolean onTouch(View v, MotionEvent event) {  
	        // Each event is fed to the tracker before the switch, so the velocity read on
	        // ACTION_MOVE includes the current event.
	        createVelocityTracker(event);  
	        switch (event.getAction()) {  
	        case MotionEvent.ACTION_DOWN:  
	            xDown = event.getRawX();  
	            break;  
	        case MotionEvent.ACTION_MOVE:  
	            xMove = event.getRawX();  
	            // For example, a swipe going down at x=100 and moving to x=300 gives 200, which is
	            // above 150. If the tracker reports 500 px/s, that is above 200 and the screen
	            // finishes. A leftward swipe gives a negative distance and never finishes the
	            // screen.
	            int distanceX = (int) (xMove - xDown);  
	            int xSpeed = getScrollVelocity();  
	            //当手指滑动的距离大于XDISTANCE_MIN，速度大于XSPEED_MIN，finish
	            if(distanceX > XDISTANCE_MIN && xSpeed > XSPEED_MIN){  
	                this.finish();  
	            }  
				    
				break;
			case MotionEvent.ACTION_UP:
				recycleVelocityTracker();
				break;
			
			}
		// Returning true claims the whole gesture, so the overlay keeps receiving the MOVE and UP
		// events it needs.
		return true;
	}

	/** 
	 * 回收VelocityTracker对象。 
	 */  
	private void recycleVelocityTracker() {  
	    mVelocityTracker.recycle();  
	    mVelocityTracker = null;  
	}
	/** 
	 * 创建VelocityTracker对象，并将触摸界面的滑动事件加入到VelocityTracker当中。 
	 *  
	 * @param event 
	 *            右侧布局监听控件的滑动事件 
	 */  
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}
	/** 
	 * 获取手指在绑定的View上的滑动速度。 
	 *  
	 * @return 滑动速度，以每秒钟移动了多少像素值为单位。 
	 */  
	private int getScrollVelocity() {  
	    // An argument of 1000 makes the tracker report velocity in pixels per second. The absolute
	    // value is returned, so direction is judged by distance only.
	    mVelocityTracker.computeCurrentVelocity(1000);  
	    int velocity = (int) mVelocityTracker.getXVelocity();  
	    return Math.abs(velocity);  
	}  
	public void addBackGestureToView(){
    	// The transparent full-size layout is added on top of the existing content with this
    	// activity as its touch listener. It should be called after setContentView.
    	LinearLayout ll  = new LinearLayout(this);
    	ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	ll.setOnTouchListener(this);
    	addContentView(ll,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
     }

	@Override
	protected void appWillQuit(){
		super.appWillQuit();
	}

	/**
	 * 处理应用权限问题。
	 */
	@TargetApi(23)
	protected void getPersimmions() {
		String checkPermissionInfo = "";
		boolean checkPermission = false;
		if (Build.VERSION.SDK_INT >= 23) {
			ArrayList<String> permissions = new ArrayList<String>();

			// Both location permissions are queued whenever they are not granted, without checking
			// whether a rationale should be shown.
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // addPermission queues storage and phone state only when they are not granted and no
            // rationale is due. It returns false when it queues the permission, and true when the
            // permission is already granted or a rationale applies.
            checkPermission = addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkPermission) {
                checkPermissionInfo = checkPermissionInfo + "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            checkPermission = addPermission(permissions,
                    Manifest.permission.READ_PHONE_STATE);
            if (checkPermission) {
                checkPermissionInfo = checkPermissionInfo + "Manifest.permission.READ_PHONE_STATE Deny \n";
            }

			// Nothing is requested when every permission is granted or skipped. Results come back
			// through onRequestPermissionsResult with code 127.
			if (permissions.size() > 0) {
				requestPermissions(permissions.toArray(new String[permissions.size()]),
						SDK_PERMISSION_REQUEST);
			}
		}
	}

	@TargetApi(23)
	private boolean addPermission(ArrayList<String> permissionsList, String permission) {
		boolean shouldTip = true;
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			if (!shouldShowRequestPermissionRationale(permission)) {
				permissionsList.add(permission);
				shouldTip = false;
			} else {
				shouldTip = true;
			}
			return shouldTip;
		} else {
			return shouldTip;
		}
	}
	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
