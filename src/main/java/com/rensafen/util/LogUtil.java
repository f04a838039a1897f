/*
 * Sends messages to Logcat under the tag "info", but only while isLogState is true. The
 * one-argument form always logs at error level, and the two-argument form maps 1 to 4 onto error,
 * debug, info and verbose.
 */
package com.rensafen.util;

import android.util.Log;

public class LogUtil {

    private static final int LEVEL_ERROR = 1;
    private static final int LEVEL_DEBUG = LEVEL_ERROR + 1;
    private static final int LEVEL_INFO = LEVEL_ERROR + 2;
    private static final int LEVEL_VERBOSE = LEVEL_ERROR + 3;
    private static boolean isLogState = true;

    public static void log(String logMessage) {
        if (isLogState) {
            Log.e("info", logMessage);
        }
    }

    /**
     * The level constants are private, so callers pass the raw numbers; a type outside 1 to 4 logs
     * nothing.
     */
    public static void log(String logMessage, int type) {
        if (isLogState) {
            switch (type) {
                case LEVEL_ERROR:
                    Log.e("info", logMessage);
                    break;
                case LEVEL_DEBUG:
                    Log.d("info", logMessage);
                    break;
                case LEVEL_INFO:
                    Log.i("info", logMessage);
                    break;
                case LEVEL_VERBOSE:
                    Log.v("info", logMessage);
                    break;
            }
        }
    }

}
