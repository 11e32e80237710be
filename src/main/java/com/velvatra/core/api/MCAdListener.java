/*
 * Lifecycle callbacks for a placement's ad: load success or failure, then display, display
 * failure, click and hide.
 */
package com.velvatra.core.api;

/**
 * 广告位加载与展示回调(主线程)
 */
public interface MCAdListener {

    void onAdLoaded(MCAdInfo adInfo);

    void onAdLoadFailed(MCError error);

    void onAdDisplayed(MCAdInfo adInfo);

    void onAdDisplayFailed(MCAdInfo adInfo, MCError error);

    void onAdClicked(MCAdInfo adInfo);

    void onAdHidden(MCAdInfo adInfo);
}
