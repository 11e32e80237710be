/*
 * d logs only when debug logging is on; e is routed to warn and always logs.
 */
package com.velvatra.core.util;

/**
 * 插件桥日志, 输出到 AdLog
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        AdLog.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        AdLog.warn(tag, msg);
    }
}
