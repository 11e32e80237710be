/*
 * Extends the network info with the mediation id, name and placement, the per-impression revenue
 * and the native ad, all of which MediationAdInfo supplies.
 */
package com.velvatra.core.api;

/**
 * 提供给开发者的广告信息
 */
public interface MCAdInfo extends IAdInfo {

    int getMediationId();

    String getMediationName();

    /**
     * 聚合渠道的广告位id
     */
    String getMediationPlacementId();

    /**
     * 单次展示收益(ecpm / 1000)
     */
    double getRevenue();

    MCNativeAd getNativeAd();
}
