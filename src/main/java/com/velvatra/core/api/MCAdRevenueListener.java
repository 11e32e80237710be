/*
 * A single callback carrying the ad info whose impression has earned revenue.
 */
package com.velvatra.core.api;

/**
 * 展示收益回调
 */
public interface MCAdRevenueListener {

    void onAdRevenuePaid(MCAdInfo adInfo);
}
