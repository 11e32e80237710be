/*
 * Static log gate: debug messages pass only after setEnableDebugLog(true), while info messages are
 * always written, both under one tag with the caller's tag in front.
 */
package com.drateno.mas;

import android.util.Log;

public class Yodo1MasLog {
    private static final String TAG = "[Yodo1Mas]";
    private static boolean enableDebugLog;

    public static void setEnableDebugLog(boolean enable) {
        enableDebugLog = enable;
    }

    public static boolean isEnableDebugLog() {
        return enableDebugLog;
    }

    public static void d(String tag, String msg) {
        if (enableDebugLog) {
            Log.d(TAG, tag + " " + msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + " " + msg);
    }
}
