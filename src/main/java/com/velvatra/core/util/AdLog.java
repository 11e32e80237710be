/*
 * Writes every message under the single logcat tag "velvatra", with the caller's tag in brackets.
 * debug, info and trackEvent check SdkSettings' debug flag on each call, while warn and error
 * always log. The shortcut methods forward into these, so logWarning always logs and log,
 * logMessage and info(msg) depend on the flag.
 */
package com.velvatra.core.util;

import android.util.Log;

import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.cache.AdRecord;

/**
 * SDK 日志; debug/info 只在开启调试日志时输出
 */
public class AdLog {

    public static final String TAG = "velvatra";

    /**
     * The flag is read on every call, so changing the setting takes effect on the next log.
     */
    public static boolean enabled() {
        return SdkSettings.getInstance().isLogDebug();
    }

    public static void debug(String tag, String msg) {
        if (enabled()) {
            Log.d(TAG, "[" + tag + "] " + msg);
        }
    }

    public static void debug(String tag, String msg, Throwable throwable) {
        if (enabled()) {
            Log.d(TAG, "[" + tag + "] " + msg, throwable);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled()) {
            Log.i(TAG, "[" + tag + "] " + msg);
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logMessage(String msg) {
        debug(TAG, msg);
    }

    public static void logWarning(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG, "[" + tag + "] " + msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(TAG, "[" + tag + "] " + msg, throwable);
    }

    /**
     * 广告事件日志, 便于开发者调试时查看每个广告的事件顺序
     */
    public static void trackEvent(AdRecord record, String event, String result, String msg) {
        if (enabled()) {
            // For example, event "load", result "ok", a null msg and a null record log "[event]
            // load ok".
            Log.i(TAG, "[event] " + event + " " + result + (msg == null || msg.isEmpty() ? "" : " " + msg)
                    + (record != null ? ", placement=" + record.getPlacementId() + ", requestId=" + record.getRequestId() : ""));
        }
    }
}
