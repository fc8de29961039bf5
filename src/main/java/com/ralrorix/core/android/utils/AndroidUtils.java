/*
 * Reads the display metrics from a context's resources and packs the width and height in pixels
 * into an immutable ScreenSize.
 */
package com.ralrorix.core.android.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class AndroidUtils {

	/**
	 * 获取屏幕的显示参数.
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * 获取屏幕尺寸（像素）.
	 */
	public static ScreenSize getScreenSize(Context context) {
		DisplayMetrics metrics = getDisplayMetrics(context);
		return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Both fields are final and set only in the constructor, so a ScreenSize never changes.
	 */
	public static class ScreenSize {
		public final int width;
		public final int height;

		public ScreenSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
}
