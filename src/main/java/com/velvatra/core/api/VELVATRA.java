package com.velvatra.core.api;

import com.velvatra.core.ad.SdkSettings;

/**
 * velvatra SDK 入口
 */
public class VELVATRA {

    public static final String SDK_VERSION_NAME = "1.0.0";

    public static String getSDKVersionName() {
        return SDK_VERSION_NAME;
    }

    public static void setLogDebug(boolean logDebug) {
        SdkSettings.getInstance().setLogDebug(logDebug);
    }

    public static boolean isLogDebug() {
        return SdkSettings.getInstance().isLogDebug();
    }

    /**
     * 全局静音; 未设置时为 null, 由渠道决定
     */
    public static void setMuted(boolean muted) {
        SdkSettings.getInstance().setMuted(muted);
    }

    public static Boolean isMuted() {
        return SdkSettings.getInstance().getMuted();
    }
}
