// Stand-in for Umeng's analytics MobclickAgent, not rebuilt: every call does nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Analytics entry points. Nothing is recorded or sent.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
