/*
 * Public SDK entry point. init stores the app identity, fetches the app strategy and initializes
 * every mediation that strategy lists; the remaining static methods read or write settings held by
 * the SdkSettings singleton. Init can end on several paths: an empty appId, a strategy failure, an
 * empty mediation list, or the last mediation callback. Every one of these paths goes through
 * finish, and their shared AtomicBoolean lets only the first of them deliver the result.
 */
package com.velvatra.core.api;

import android.content.Context;
import android.text.TextUtils;

import com.velvatra.core.ad.MediationManager;
import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.strategy.AppStrategy;
import com.velvatra.core.strategy.AppStrategyManager;
import com.velvatra.core.util.AdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * velvatra SDK 入口
 */
public class VELVATRA {

    public static final String TAG = "init";
    public static final String SDK_VERSION_NAME = "1.0.0";

    /**
     * 初始化: 获取APP策略(有效的本地缓存 > 服务器 > 服务器失败或超时时用预置策略), 应用策略,
     * 初始化策略中的每个聚合渠道, 然后回调一次 onMediationInitFinished
     */
    public static void init(Context context, String appId, String appKey, final MCInitListener listener) {
        final SdkSettings settings = SdkSettings.getInstance();
        settings.setContext(context);
        settings.setAppInfo(appId, appKey);
        // One flag per init call, shared by every path that can end this call.
        final AtomicBoolean finished = new AtomicBoolean(false);
        if (TextUtils.isEmpty(appId)) {
            finish(finished, listener, new ArrayList<Integer>(), new HashMap<Integer, String>(), "appId is empty");
            return;
        }
        AppStrategyManager manager = AppStrategyManager.getInstance(settings.getContext());
        manager.setContext(settings.getContext());
        manager.setPreStrategyDir(settings.getPreStrategyDir());
        // The wait limit for the server fetch comes from the strategy already available for this
        // appId before the fetch starts.
        long timeout = manager.getStrategy(appId).initTimeout;
        manager.fetchStrategy(appId, appKey, timeout, new AppStrategyManager.ServerStrategyListener() {
            @Override
            public void onStrategyReady(String status, AppStrategy appStrategy) {
                AdLog.info(TAG, "strategy ready, status=" + status);
                initMediations(appStrategy, finished, listener);
            }

            @Override
            public void onStrategyUpdated(String status, AppStrategy appStrategy) {
                AdLog.info(TAG, "strategy updated after pre strategy, status=" + status);
            }

            @Override
            public void onFailed(String error) {
                finish(finished, listener, new ArrayList<Integer>(), new HashMap<Integer, String>(), error);
            }
        });
    }

    /**
     * Starts init for each listed mediation and collects the outcomes into succeeded and failed;
     * an empty list finishes at once with empty results and an empty error.
     */
    public static void initMediations(AppStrategy strategy, final AtomicBoolean finished, final MCInitListener listener) {
        final List<MCMediationInfo> mediations = strategy.getMediations();
        final List<Integer> succeeded = new ArrayList<>();
        final Map<Integer, String> failed = new HashMap<>();
        if (mediations.isEmpty()) {
            finish(finished, listener, succeeded, failed, "");
            return;
        }
        Context context = SdkSettings.getInstance().getContext();
        for (final MCMediationInfo info : mediations) {
            MediationManager.getInstance(info.getMediationId()).initMediation(context, info, new AdRecord(""), new MediationManager.InitCallback() {
                @Override
                public void onInitSuccess(MCMediationAdapter adapter) {
                    done(true, null);
                }

                @Override
                public void onInitFailed(String msg) {
                    done(false, msg);
                }

                @Override
                public void onAdapterCreated(MCMediationAdapter adapter) {
                }

                private void done(boolean success, String msg) {
                    // Both collections are guarded by the lock on succeeded. The callback that
                    // brings the combined count up to the mediation count finishes init: with
                    // three mediations, the third result (say two successes and one failure) makes
                    // 3 of 3 and finishes.
                    synchronized (succeeded) {
                        if (success) {
                            succeeded.add(info.getMediationId());
                        } else {
                            failed.put(info.getMediationId(), msg);
                        }
                        if (succeeded.size() + failed.size() < mediations.size()) {
                            return;
                        }
                    }
                    // finish is called outside the lock; its atomic flag still limits the result
                    // to a single delivery.
                    finish(finished, listener, succeeded, failed, "");
                }
            });
        }
    }

    private static void finish(AtomicBoolean finished, MCInitListener listener, List<Integer> succeeded, Map<Integer, String> failed, String error) {
        if (!finished.getAndSet(true)) {
            // A null error is passed on as an empty string.
            SdkSettings.getInstance().finishInit(listener, new MCInitResult(succeeded, failed, error != null ? error : ""));
        }
    }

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

    /**
     * 当前策略的聚合渠道配置(JSON), 无策略时为空串
     */
    public static String getMediationConfig() {
        AppStrategy strategy = SdkSettings.getInstance().getAppStrategy();
        // Returns an empty string rather than null when there is no strategy or no mediation
        // config.
        return strategy != null && strategy.getMediationConfig() != null ? strategy.getMediationConfig().toString() : "";
    }

    public static void setDoNotSell(Context context, boolean doNotSell) {
        SdkSettings.getInstance().getPrivacyInfo().doNotSell = doNotSell;
    }

    public static void setCustomMaps(Map<String, Object> customMaps) {
        // Replaces the whole custom map instead of merging into it.
        SdkSettings.getInstance().getCustomMaps().clear();
        SdkSettings.getInstance().getCustomMaps().putAll(customMaps);
    }

    public static void setMediationSwitchListener(MCMediationSwitchListener listener) {
        SdkSettings.getInstance().setMediationSwitchListener(listener);
    }

    public static void setMediationObjectCustomHandler(MCMediationObjectCustomHandler handler) {
        SdkSettings.getInstance().setCustomHandler(handler);
    }

    public static MCMediationObjectCustomHandler getMediationObjectCustomHandler() {
        return SdkSettings.getInstance().getCustomHandler();
    }
}
