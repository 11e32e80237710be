/*
 * Single hook through which an adapter reports an ad source event, with the ad info and an error
 * object.
 */
package com.velvatra.core.listener;

import com.velvatra.core.api.AdSourceError;
import com.velvatra.core.api.AdSourceEvent;
import com.velvatra.core.api.IAdInfo;

/**
 * 适配器上报的广告源事件
 */
public interface AdSourceEventCallback {

    void onAdSourceEvent(AdSourceEvent event, IAdInfo adInfo, AdSourceError error);
}
