/*
 * Adds a load-timeout callback to the shared ad listener for app-open ads.
 */
package com.velvatra.splash.api;

import com.velvatra.core.api.MCAdListener;

/**
 * 开屏广告回调; onAdLoadTimeout: 等待时间内没有广告返回
 */
public interface MCAppOpenAdListener extends MCAdListener {

    void onAdLoadTimeout();
}
