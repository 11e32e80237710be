/*
 * Builds an ErrorInfo for a frequency-control error. When the caller passes no message, it
 * substitutes a built-in description for the code.
 */
package com.velvatra.core.cache;

import android.text.TextUtils;

/**
 * 频控错误: 错误码(字符串)与默认描述
 */
public class AdErrorFactory {

    public static ErrorInfo create(String code, String message, String detail) {
        // A null or empty message triggers the lookup. For example, create("2004", null, d) gets
        // "placement pacing" as its message.
        if (TextUtils.isEmpty(message)) {
            message = defaultMessage(code);
        }
        return new ErrorInfo(code, message, detail);
    }

    public static String defaultMessage(String code) {
        // A switch on a null String throws NullPointerException. Any code not listed here falls
        // through to the default case.
        switch (code) {
            case "2003":
                return "placement capping";
            case "2004":
                return "placement pacing";
            case "2025":
                return "daily capping of the app";
            case "2026":
                return "daily capping of the format";
            case "2027":
                return "hourly capping of the app";
            case "2028":
                return "hourly capping of the format";
            case "2029":
                return "pacing of the app";
            case "2030":
                return "pacing of the format";
            default:
                return "";
        }
    }
}
