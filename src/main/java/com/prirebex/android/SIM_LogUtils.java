/*
 * Logging wrapper where only LOGE writes to the Android log; the debug, verbose, info and warning
 * calls discard their arguments.
 */
package com.prirebex.android;

import android.util.Log;

public class SIM_LogUtils {

    public static void LOGD(String tag, String message) {
    }

    public static void LOGV(String tag, String message) {
    }

    public static void LOGI(String tag, String message) {
    }

    public static void LOGW(String tag, String message) {
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, message);
    }
}
