/*
 * Forwards strategy and frequency logs to AdLog's info and debug, which only log with debug
 * logging on.
 */
package com.velvatra.core.util;

/**
 * 策略与频控日志, 输出到 AdLog
 */
public class Logger {

    public static void info(String tag, String msg) {
        AdLog.info(tag, msg);
    }

    public static void debug(String tag, String msg) {
        AdLog.debug(tag, msg);
    }

    public static void log(String tag, String format, Object... args) {
        // With no args, String.format is skipped, so a literal % in the text is logged as is.
        AdLog.debug(tag, args.length == 0 ? format : String.format(format, args));
    }
}
