package com.velvatra.adapter.topon;

import com.brilano.sdk.core.api.ATAdInfo;
import com.velvatra.banner.api.MCBannerSize;
import com.velvatra.core.api.IAdInfo;

/**
 * A TopOn ad as velvatra ad info; the ad is null when there is none (e.g. show before load).
 */
public class TopOnAdInfo implements IAdInfo {

    public final ATAdInfo atAdInfo;
    /**
     * The size of a banner ad, null for the other formats.
     */
    public final MCBannerSize bannerSize;

    public TopOnAdInfo(ATAdInfo atAdInfo) {
        this(atAdInfo, null);
    }

    public TopOnAdInfo(ATAdInfo atAdInfo, MCBannerSize bannerSize) {
        this.atAdInfo = atAdInfo;
        this.bannerSize = bannerSize;
    }

    @Override
    public double getEcpm() {
        return atAdInfo != null ? atAdInfo.getEcpm() : 0;
    }

    @Override
    public String getRevenuePrecision() {
        return atAdInfo != null ? atAdInfo.getEcpmPrecision() : "";
    }

    @Override
    public String getNetworkFirmName() {
        return atAdInfo != null ? atAdInfo.getNetworkName() : "";
    }

    @Override
    public String getNetworkPlacementId() {
        return atAdInfo != null ? atAdInfo.getAdsourceId() : "";
    }

    /**
     * TopOn gives its ad info as JSON.
     */
    @Override
    public String getOriginJsonString() {
        return atAdInfo != null ? atAdInfo.toString() : "";
    }

    @Override
    public String toString() {
        return "TopOnAdInfo{" + atAdInfo + (bannerSize != null ? ", bannerSize=" + bannerSize : "") + "}";
    }
}
