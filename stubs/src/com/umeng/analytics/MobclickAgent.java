// Stand-in for Umeng's analytics agent (MobclickAgent): nothing is sent anywhere; the events are
// written to the log under the tag "MobclickAgent".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void setCatchUncaughtExceptions(boolean enable) {
        // Only logged: no uncaught-exception handler is installed, while Umeng's agent catches and
        // reports crashes when this is on.
        Log.d(TAG, "catch uncaught exceptions: " + enable);
    }

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "error report", error);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start: " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end: " + page);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume: " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause: " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event: " + eventId);
    }
}
