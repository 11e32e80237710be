package com.velvatra.core.ad;

import android.content.Context;

import com.velvatra.core.api.PrivacyInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SDK 全局设置与状态(单例)
 */
public class SdkSettings {

    private static final SdkSettings INSTANCE = new SdkSettings();

    private volatile Context context;
    private volatile boolean logDebug;
    private volatile Boolean muted;
    private final PrivacyInfo privacyInfo = new PrivacyInfo();
    private final Map<String, Object> customMaps = new ConcurrentHashMap<>();

    public static SdkSettings getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public boolean isLogDebug() {
        return logDebug;
    }

    public void setLogDebug(boolean logDebug) {
        this.logDebug = logDebug;
    }

    public Boolean getMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public PrivacyInfo getPrivacyInfo() {
        return privacyInfo;
    }

    /**
     * 渠道定制化规则, 初始化渠道时传给适配器
     */
    public Map<String, Object> getCustomMaps() {
        return customMaps;
    }
}
