// Stand-in for the AppLovin MAX SDK's loaded ad (com.applovin.mediation.MaxAd): its ad unit, format, revenue
// (the price the unit was registered with, so "exact") and its native content.
// The stand-in fills ads itself: the network is "AppLovin" and the network placement is the ad unit.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final double revenue;
    private final MaxNativeAd nativeAd;

    public MaxAd(String adUnitId, MaxAdFormat format, double revenue, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.revenue = revenue;
        this.nativeAd = nativeAd;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        return "exact";
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + ", format=" + format + ", revenue=" + revenue + "}";
    }
}
