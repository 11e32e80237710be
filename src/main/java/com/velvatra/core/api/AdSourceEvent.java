/*
 * Names the attempt, fill and failure events of an ad source, for plain loads and for bidding.
 */
package com.velvatra.core.api;

/**
 * 渠道广告源事件
 */
public enum AdSourceEvent {
    AD_SOURCE_ATTEMPT,
    AD_SOURCE_LOAD_FILLED,
    AD_SOURCE_LOAD_FAIL,
    BIDDING_ATTEMPT,
    BIDDING_FILLED,
    BIDDING_FAIL
}
