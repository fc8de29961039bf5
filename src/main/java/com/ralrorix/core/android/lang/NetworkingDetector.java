package com.ralrorix.core.android.lang;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralrorix.core.android.log.LogUtils;
import com.ralrorix.core.android.rpc.DefaultRemoteServiceCall;

/**
 * Detects whether the application is online by asking a check address off the main thread.
 */
public class NetworkingDetector {
	private static final String TAG = NetworkingDetector.class.getName();

	private final Context context;

	public NetworkingDetector(Context context) {
		this.context = context;
	}

	/**
	 * Asks checkUrl on a background thread; online when it answers and the validator (if any)
	 * accepts the body. The callback runs on the main thread.
	 */
	public void detectReachability(final String checkUrl, final NetworkingDetectResultValidator validator,
			final NetworkingCallback callback) {
		// Bound to the main looper, so the callback runs on the main thread whichever thread
		// called this.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				boolean online;
				try {
					// get throws for a status outside 200–299. With no validator, any 2xx answer
					// counts as online.
					String body = new DefaultRemoteServiceCall().get(checkUrl);
					online = validator == null || validator.validate(body);
				} catch (Exception e) {
					LogUtils.d(TAG, "Networking detect failed: " + e);
					online = false;
				}
				final boolean result = online;
				handler.post(new Runnable() {
					public void run() {
						callback.resulet(result);
					}
				});
			}
		}, "NetworkingDetector").start();
	}

	public interface NetworkingCallback {
		void resulet(boolean online);
	}

	public interface NetworkingDetectResultValidator {
		boolean validate(String result);
	}
}
