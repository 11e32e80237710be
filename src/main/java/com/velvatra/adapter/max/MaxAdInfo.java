package com.velvatra.adapter.max;

import com.applovin.mediation.MaxAd;
import com.velvatra.core.api.IAdInfo;

/**
 * A MAX ad as velvatra ad info; the ad is null when there is none (e.g. show before load).
 */
public class MaxAdInfo implements IAdInfo {

    public final MaxAd maxAd;

    public MaxAdInfo(MaxAd maxAd) {
        this.maxAd = maxAd;
    }

    /**
     * MAX gives the revenue of one impression; ecpm is per thousand.
     */
    @Override
    public double getEcpm() {
        return maxAd != null ? maxAd.getRevenue() * 1000d : 0;
    }

    @Override
    public String getRevenuePrecision() {
        return maxAd != null ? maxAd.getRevenuePrecision() : "";
    }

    @Override
    public String getNetworkFirmName() {
        return maxAd != null ? maxAd.getNetworkName() : "";
    }

    @Override
    public String getNetworkPlacementId() {
        return maxAd != null ? maxAd.getNetworkPlacement() : "";
    }

    @Override
    public String getOriginJsonString() {
        return maxAd != null ? MaxUtil.getMediationNotifyJSONObject(maxAd).toString() : "";
    }

    @Override
    public String toString() {
        return "MaxAdInfo{" + maxAd + "}";
    }
}
