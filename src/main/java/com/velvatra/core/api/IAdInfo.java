/*
 * The price and identity of one network ad as an adapter reports it. MaxAdInfo and TopOnAdInfo
 * implement it and return 0 or empty strings when they hold no ad.
 */
package com.velvatra.core.api;

/**
 * 适配器返回的渠道广告信息
 */
public interface IAdInfo {

    /**
     * 渠道广告的价格(每千次展示)
     */
    double getEcpm();

    /**
     * 价格精度, "exact" 为精确价格
     */
    String getRevenuePrecision();

    String getNetworkFirmName();

    String getNetworkPlacementId();

    /**
     * 渠道原始广告信息(JSON)
     */
    String getOriginJsonString();
}
