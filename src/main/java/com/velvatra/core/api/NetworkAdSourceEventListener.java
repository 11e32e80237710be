/*
 * The developer-facing receiver of ad source events. Each event comes with the ad info and an
 * error argument.
 */
package com.velvatra.core.api;

/**
 * 渠道广告源事件(请求、竞价、填充、失败)
 */
public interface NetworkAdSourceEventListener {

    void notifyAdSourceEvent(AdSourceEvent event, MCAdInfo adInfo, AdSourceError error);
}
