/*
 * Callbacks that report one placement load's progress per mediation ad. isFinished turns true once
 * every waterfall placement has answered, and onAdLoadError signals that none succeeded.
 */
package com.velvatra.core.callback;

import com.velvatra.core.ad.AdHolder;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCError;

/**
 * 一次广告位加载的进度; isFinished: 瀑布流的全部渠道广告位都已返回
 */
public interface AdLoadListener {

    /**
     * 一个渠道广告已加载, 放入缓存
     */
    void onAdReady(AdHolder adHolder, boolean isFinished);

    /**
     * 一个渠道广告已放入缓存, 可以回调
     */
    void onAdLoaded(AdHolder adHolder, boolean isFinished);

    void onAdLoadFailed(MCAdapterError error, boolean isFinished);

    /**
     * 没有任何渠道广告加载成功
     */
    void onAdLoadError(MCError error);

    void onAdLoadFinished();
}
