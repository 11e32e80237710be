/*
 * Holds the process-wide SDK state in one shared instance: app credentials, server address,
 * context, logging and mute flags, privacy and custom maps, the active strategy, listeners and
 * init status. Fields are volatile or thread-safe collections so any thread can read them, and
 * setters simply overwrite. finishInit ends an initialization and marks the SDK initialized only
 * on success. Developer callbacks go through postCallback onto the main looper. Of the two
 * strategy entry points, only onStrategyUpdated reports an event.
 */
package com.velvatra.core.ad;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.velvatra.core.api.MCInitListener;
import com.velvatra.core.api.MCInitResult;
import com.velvatra.core.api.MCMediationObjectCustomHandler;
import com.velvatra.core.api.MCMediationSwitchListener;
import com.velvatra.core.api.PrivacyInfo;
import com.velvatra.core.api.VELVATRAUtil;
import com.velvatra.core.refresh.RefreshScheduler;
import com.velvatra.core.report.AdEventTracker;
import com.velvatra.core.strategy.AppStrategy;
import com.velvatra.core.thread.EventBus;
import com.velvatra.core.util.AdLog;
import com.velvatra.core.util.PrefsHelper;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SDK 全局设置与状态(单例). 服务器地址 serverUrl: 策略请求 {serverUrl}/strategy?key={appId}.
 * 预置策略: assets/{preStrategyDir}/{appId}.json
 */
public class SdkSettings {

    /**
     * This field is public and non-final, so it can be reassigned; getInstance always returns its
     * current value.
     */
    public static volatile SdkSettings instance = new SdkSettings();

    /**
     * Bound to the main looper, so every Runnable given to postCallback runs on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile Context context;
    private volatile String appId;
    private volatile String appKey;
    private volatile String serverUrl;
    private volatile String preStrategyDir = "velvatra";
    private volatile boolean logDebug;
    /**
     * This stays null until setMuted is called, so callers can tell an unset value from false.
     */
    private volatile Boolean muted;
    private volatile boolean autoRefreshEnabled = true;
    private volatile boolean initialized;
    private volatile MCInitResult initResult;
    private volatile AppStrategy appStrategy;
    private volatile MCMediationSwitchListener mediationSwitchListener;
    private volatile MCMediationObjectCustomHandler customHandler;
    private final PrivacyInfo privacyInfo = new PrivacyInfo();
    /**
     * A ConcurrentHashMap, so a null key or value is rejected with an exception.
     */
    private final Map<String, Object> customMaps = new ConcurrentHashMap<>();
    private final RefreshScheduler refreshScheduler = new RefreshScheduler();

    public static SdkSettings getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Only the application context is kept, so an Activity passed in is not held by this
        // singleton.
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * 服务器地址(策略请求), 如 http://127.0.0.1:8080
     */
    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getPreStrategyDir() {
        return preStrategyDir;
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
     * 渠道定制化规则, 初始化渠道时传给适配器, 也随策略请求发送(变化时策略视为过期)
     */
    public Map<String, Object> getCustomMaps() {
        return customMaps;
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public boolean isAutoRefreshEnabled() {
        return autoRefreshEnabled;
    }

    public void setAutoRefreshEnabled(boolean autoRefreshEnabled) {
        this.autoRefreshEnabled = autoRefreshEnabled;
    }

    public RefreshScheduler getRefreshScheduler() {
        return refreshScheduler;
    }

    public AppStrategy getAppStrategy() {
        return appStrategy;
    }

    /**
     * 使用本地或预置策略
     */
    public void onStrategyLoaded(AppStrategy strategy) {
        appStrategy = strategy;
    }

    /**
     * 使用服务器下发的新策略
     */
    public void onStrategyUpdated(AppStrategy strategy) {
        appStrategy = strategy;
        reportStrategyChange("1", strategy, null);
    }

    /**
     * 上报策略变化: "1" 新策略, "4" 聚合渠道切换
     */
    public void reportStrategyChange(String status, AppStrategy strategy, Object extra) {
        JSONObject event = new JSONObject();
        try {
            // putOpt leaves out a null extra. A null strategy throws after status is put; the
            // exception is swallowed and the event goes out with status only.
            event.put("status", status).put("ver", strategy.getStrategyVersion()).put("m_type", strategy.getMediationType()).putOpt("extra", extra);
        } catch (Exception ignore) {
        }
        AdEventTracker.send("strategy", event);
    }

    public boolean isAppDeleted(String appId) {
        // The stored flag under this prefs name and key must be exactly 1; with no context the
        // result is false.
        return context != null && PrefsHelper.getLong(context, "velvatra_app_is_delete", "is_delete", 0L) == 1L;
    }

    public MCMediationSwitchListener getMediationSwitchListener() {
        return mediationSwitchListener;
    }

    public void setMediationSwitchListener(MCMediationSwitchListener listener) {
        this.mediationSwitchListener = listener;
    }

    public MCMediationObjectCustomHandler getCustomHandler() {
        return customHandler;
    }

    public void setCustomHandler(MCMediationObjectCustomHandler customHandler) {
        this.customHandler = customHandler;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 初始化完成后回调(调用方已确认初始化完成)
     */
    public void registerInitListener(final MCInitListener listener) {
        postCallback(new Runnable() {
            @Override
            public void run() {
                // initResult is null until a finishInit succeeds, so a listener registered before
                // that receives null.
                listener.onMediationInitFinished(initResult);
            }
        });
    }

    /**
     * 结束一次初始化: 成功时记下结果, 在主线程回调开发者
     */
    public void finishInit(final MCInitListener listener, final MCInitResult result) {
        // Success means an empty error message, so getErrorMsg must not return null. On failure
        // the earlier result and flag stay as they were, but the listener is still called.
        if (result.getErrorMsg().isEmpty()) {
            initResult = result;
            initialized = true;
        }
        AdLog.info("init", "init finished: " + result);
        if (listener != null) {
            postCallback(new Runnable() {
                @Override
                public void run() {
                    listener.onMediationInitFinished(result);
                }
            });
        }
    }

    public void runOnMainThread(Runnable runnable) {
        VELVATRAUtil.runOnUiThread(runnable);
    }

    public void runOnUiThread(Runnable runnable) {
        VELVATRAUtil.runOnUiThread(runnable);
    }

    public void runOnWorkerThread(Runnable runnable) {
        EventBus.getInstance().post(runnable);
    }

    /**
     * 开发者回调一律投递到主线程
     */
    public void postCallback(Runnable runnable) {
        // This always posts, even from the main thread, so the callback runs on a later loop pass
        // and never inline.
        MAIN.post(runnable);
    }
}
