/*
 * Callbacks an adapter fires over one ad's life: load result, display, click, reward, video
 * progress, revenue, and banner expand or collapse. Every event carries the ad's info.
 */
package com.velvatra.core.api;

/**
 * 适配器广告事件回调
 */
public interface MCAdapterListener {

    void onAdLoadSuccess(IAdInfo adInfo);

    /**
     * Native loads can report through this overload, so the filled MCNativeAd travels together
     * with the ad info.
     */
    void onAdLoadSuccess(IAdInfo adInfo, MCNativeAd nativeAd);

    void onAdLoadFail(MCAdapterError error);

    void onAdClick(IAdInfo adInfo);

    void onAdReward(IAdInfo adInfo, MCReward reward);

    void onAdRewardFailed(IAdInfo adInfo);

    void onAdClose(IAdInfo adInfo);

    void onAdVideoStart(IAdInfo adInfo);

    void onAdVideoEnd(IAdInfo adInfo);

    void onAdShow(IAdInfo adInfo);

    void onAdDisplayFailed(IAdInfo adInfo, MCAdapterError error);

    void onAdRevenuePaid(IAdInfo adInfo);

    void onAdExpanded(IAdInfo adInfo);

    void onAdCollapsed(IAdInfo adInfo);
}
