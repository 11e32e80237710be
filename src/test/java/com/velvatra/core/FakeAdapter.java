/*
 * Network adapter for tests that answers synchronously. initSDK reports success before it returns,
 * and loadInterstitialAd fills at once with a FakeAdInfo that carries the load's placement id.
 * Loads for other formats and show never call their listener, and isAdReady is always true. Other
 * tests subclass it to override readiness, destroy, win and loss notices, or setCustomMaps.
 */
package com.velvatra.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velvatra.banner.api.MCBannerSize;
import com.velvatra.core.api.IAdInfo;
import com.velvatra.core.api.InitializationStatus;
import com.velvatra.core.api.MCAdapterInitListener;
import com.velvatra.core.api.MCAdapterListener;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCMediationInfo;
import com.velvatra.core.api.PrivacyInfo;

import java.util.Map;

/**
 * Test double of a network adapter: init succeeds, an interstitial load fills with an estimated price.
 */
public class FakeAdapter extends MCMediationAdapter {

    /**
     * The placement id it is given is returned as the network placement id, so a test can make it
     * differ from the unit id.
     */
    public static class FakeAdInfo implements IAdInfo {
        public final String placementId;

        public FakeAdInfo(String placementId) {
            this.placementId = placementId;
        }

        /**
         * A fixed 1.0 whatever the unit's configured price; PluginAndReportTest's expected revenue
         * of 0.001 follows from this value.
         */
        public double getEcpm() {
            return 1.0;
        }

        public String getRevenuePrecision() {
            return "estimated";
        }

        public String getNetworkFirmName() {
            return "fake";
        }

        public String getNetworkPlacementId() {
            return placementId;
        }

        public String getOriginJsonString() {
            return "{}";
        }
    }

    public void initSDK(Context context, MCMediationInfo mediationInfo, MCAdapterInitListener listener) {
        // The listener is called on the caller's thread before initSDK returns, with a null second
        // argument.
        listener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
    }

    public void loadInterstitialAd(Context context, MCLoadInfo loadInfo, MCAdapterListener listener) {
        // The ad fills on the caller's thread, so no load callback is left pending.
        listener.onAdLoadSuccess(new FakeAdInfo(loadInfo.getPlacementId()));
    }

    public String getMediationName() {
        // AdCacheTest expects this name in the loss notice, as the last word of "103 3000.0 Fake".
        return "Fake";
    }

    public String getSdkVersion() {
        return "1";
    }

    /**
     * These loads never call their listener, so a load of these formats never completes.
     */
    public void loadAdViewAd(Context context, MCLoadInfo loadInfo, MCBannerSize bannerSize, MCAdapterListener listener) {
    }

    public void loadAppOpenAd(Context context, MCLoadInfo loadInfo, MCAdapterListener listener) {
    }

    public void loadNativeAd(Context context, MCLoadInfo loadInfo, MCAdapterListener listener) {
    }

    public void loadRewardedAd(Context context, MCLoadInfo loadInfo, MCAdapterListener listener) {
    }

    public void show(Activity activity, ViewGroup container, Map<String, Object> showParams, MCAdapterListener listener) {
    }

    /**
     * Always ready, so a cached ad of this class is never removed as outdated unless a subclass
     * overrides this.
     */
    public boolean isAdReady() {
        return true;
    }

    public View getBannerView() {
        return null;
    }

    public void destroy() {
    }

    public void setCustomMaps(Context context, Map<String, Object> customMaps, PrivacyInfo privacyInfo) {
    }

    public void setLogDebug(boolean logDebug) {
    }

    public void setPersonalizedAdState(int personalizedState) {
    }

    public void showMediationDebugger(Context context) {
    }

    public void showMediationDebugger(Context context, String placementId) {
    }
}
