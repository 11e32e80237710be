/*
 * Base class that every network adapter extends. Subclasses implement SDK init, one load method
 * per format, show, readiness and teardown; every other hook has a no-op or null default, so a
 * subclass overrides only what its network supports. Per-ad state lives in protected fields that
 * the public setters fill, and the protected helpers send ad source events, posted work and log
 * lines through shared SDK services.
 */
package com.velvatra.core.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velvatra.banner.api.MCBannerSize;
import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.listener.AdSourceEventCallback;
import com.velvatra.core.util.AdLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * 渠道适配器基类. 每次加载创建一个新实例(由 AdapterFactory 反射创建), 实例保存一个广告的状态.
 */
public abstract class MCMediationAdapter {

    /**
     * Each of these fields stays null until its setter runs. Subclass code that reads one earlier
     * gets null.
     */
    protected MCAdFormat format;
    protected MCLoadInfo loadInfo;
    /**
     * This stored listener is separate from the listener passed to each load or show call. Which
     * one a subclass reports to is up to the subclass.
     */
    protected MCAdapterListener adapterListener;
    protected AdSourceEventCallback adSourceEventCallback;
    protected Context applicationContext;
    /**
     * The tracking record for this ad. getTrackingInfo returns the same object, so changes made
     * through either reference are shared.
     */
    protected AdRecord trackingInfo;
    protected String placement;
    protected String customData;

    // ---- 适配器实现 ----

    public abstract void initSDK(Context context, MCMediationInfo mediationInfo, MCAdapterInitListener listener);

    public abstract String getMediationName();

    public abstract String getSdkVersion();

    /**
     * Only this loader receives the banner size. The resulting view is read later through
     * getBannerView.
     */
    public abstract void loadAdViewAd(Context context, MCLoadInfo loadInfo, MCBannerSize bannerSize, MCAdapterListener listener);

    public abstract void loadAppOpenAd(Context context, MCLoadInfo loadInfo, MCAdapterListener listener);

    public abstract void loadInterstitialAd(Context context, MCLoadInfo loadInfo, MCAdapterListener listener);

    public abstract void loadNativeAd(Context context, MCLoadInfo loadInfo, MCAdapterListener listener);

    public abstract void loadRewardedAd(Context context, MCLoadInfo loadInfo, MCAdapterListener listener);

    /**
     * Showing is separate from loading. The listener given here receives the display events, and
     * container is the developer's view for formats that render into one.
     */
    public abstract void show(Activity activity, ViewGroup container, Map<String, Object> showParams, MCAdapterListener listener);

    public abstract boolean isAdReady();

    public abstract View getBannerView();

    public abstract void destroy();

    /**
     * Privacy settings arrive together with the custom maps. A PrivacyInfo field left null means
     * that setting was not given.
     */
    public abstract void setCustomMaps(Context context, Map<String, Object> customMaps, PrivacyInfo privacyInfo);

    public abstract void setLogDebug(boolean logDebug);

    /**
     * Takes the same value set as PrivacyInfo.personalizedState.
     */
    public abstract void setPersonalizedAdState(int personalizedState);

    public abstract void showMediationDebugger(Context context);

    /**
     * This overload limits the debugger to one network placement id.
     */
    public abstract void showMediationDebugger(Context context, String placementId);

    // ---- 可选实现, 渠道不支持时什么也不做 ----

    public void startAutoRefresh() {
    }

    /**
     * setBannerAutoRefresh calls this when the developer passes FALSE. The empty default means a
     * network with no refresh control ignores the request.
     */
    public void stopAutoRefresh() {
    }

    /**
     * Empty by default. A subclass overrides it only if its native ads need an extra fill step.
     */
    public void fillNativeAd() {
    }

    public void setDeviceInformationData(Map<String, Object> deviceData) {
    }

    public void notifyEvent(int event, Map<String, Object> eventInfo) {
    }

    public void notifyWin(Map<String, Object> winInfo) {
    }

    /**
     * A notice that this bid lost, with the winner's price. The default ignores it.
     */
    public void notifyLoss(String lossReason, double winnerPrice, Map<String, Object> lossInfo) {
    }

    /**
     * 缓存中广告的实时价格; 渠道不提供时为 null
     */
    public IAdInfo getRealCachePriceInfo() {
        // Callers must handle null, because this is the result unless a subclass overrides it.
        return null;
    }

    /**
     * 瀑布流信息, 用于通知其他渠道竞价结果; 渠道不提供时为 null
     */
    public JSONObject getWfJSONObject() {
        // Also null by default, so callers check before reading it.
        return null;
    }

    // ---- 核心层设置 ----

    public void setApplicationContext(Context context) {
        this.applicationContext = context;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setFormat(MCAdFormat format) {
        this.format = format;
    }

    public void setLoadInfo(MCLoadInfo loadInfo) {
        this.loadInfo = loadInfo;
    }

    public MCLoadInfo getLoadInfo() {
        return loadInfo;
    }

    public void setAdapterListener(MCAdapterListener listener) {
        this.adapterListener = listener;
    }

    public MCAdapterListener getAdapterListener() {
        return adapterListener;
    }

    public void setAdSourceEventAdapterListener(AdSourceEventCallback callback) {
        this.adSourceEventCallback = callback;
    }

    public void setTrackingInfo(AdRecord trackingInfo) {
        this.trackingInfo = trackingInfo;
    }

    public AdRecord getTrackingInfo() {
        return trackingInfo;
    }

    /**
     * Stores the placement name and custom data together. getPlacement and getCustomData return
     * them unchanged.
     */
    public void internalSetPlacementParams(String placement, String customData) {
        this.placement = placement;
        this.customData = customData;
    }

    public String getPlacement() {
        return placement;
    }

    public String getCustomData() {
        return customData;
    }

    /**
     * 开发者设置的横幅自动刷新, null 表示不改变渠道默认值
     */
    public void setBannerAutoRefresh(Boolean autoRefresh) {
        // Boolean.TRUE.equals and Boolean.FALSE.equals do not throw on null, so null matches
        // neither branch and the network keeps its own default. For example, null makes no call
        // and TRUE calls startAutoRefresh.
        if (Boolean.TRUE.equals(autoRefresh)) {
            startAutoRefresh();
        } else if (Boolean.FALSE.equals(autoRefresh)) {
            stopAutoRefresh();
        }
    }

    protected void notifyAdSourceEvent(AdSourceEvent event, IAdInfo adInfo, AdSourceError error) {
        // Copying the field into a local first means the null check and the call use the same
        // reference, even if the setter replaces or clears the callback in between.
        AdSourceEventCallback callback = adSourceEventCallback;
        if (callback != null) {
            callback.onAdSourceEvent(event, adInfo, error);
        }
    }

    protected void runOnAdapterThread(Runnable runnable) {
        // Unlike VELVATRAUtil.runOnUiThread, this makes no current-thread check: every runnable
        // goes to SdkSettings.postCallback.
        SdkSettings.getInstance().postCallback(runnable);
    }

    protected void log(String message) {
        // Every log line is tagged with the subclass's getMediationName, so that method runs on
        // each log call.
        AdLog.info(getMediationName(), message);
    }

    protected void loge(String message, Throwable throwable) {
        AdLog.error(getMediationName(), message, throwable);
    }
}
