/*
 * Bundles one loaded ad with the adapter, load info, raw network info and native ad that produced
 * it. Bundles sort by price so the ads of a placement can be compared.
 */
package com.velvatra.core.ad;

import com.velvatra.core.api.IAdInfo;
import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCMediationInfo;
import com.velvatra.core.api.MCNativeAd;

/**
 * 一个已加载的渠道广告; 按价格从高到低排序
 */
public class AdHolder implements Comparable<AdHolder> {
    public MCLoadInfo loadInfo;
    public MediationAdInfo adInfo;
    public MCMediationAdapter adapter;
    public MCNativeAd nativeAd;
    /**
     * 适配器返回的渠道广告信息
     */
    public IAdInfo rawAdInfo;
    public MCMediationInfo mediationInfo;

    public MCMediationAdapter getAdapter() {
        return adapter;
    }

    public MCAdInfo getAdInfo() {
        return adInfo;
    }

    public MCAdInfo getInfo() {
        return adInfo;
    }

    public void setInfo(MediationAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public MCNativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * 已过期的原生广告不再参与同广告位的比价
     */
    public boolean isSkipped() {
        // Only a native ad can be skipped, so a holder without one is never skipped.
        return nativeAd != null && nativeAd.expired;
    }

    @Override
    public int compareTo(AdHolder other) {
        // The arguments are swapped so that sorting puts the highest eCPM first; for example,
        // holders at 1.2 and 3.0 sort as 3.0, 1.2. adInfo must be set on both holders.
        return Double.compare(other.adInfo.getEcpm(), adInfo.getEcpm());
    }

    @Override
    public String toString() {
        return "AdHolder{" + adInfo + "}";
    }
}
