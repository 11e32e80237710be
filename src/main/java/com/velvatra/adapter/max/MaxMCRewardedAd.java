package com.velvatra.adapter.max;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

/**
 * The MAX rewarded ad of one ad unit (MAX keeps one per unit). The listener given to load gets the load events;
 * the one given to show takes its place for the display, reward and hide events.
 */
public class MaxMCRewardedAd {

    private static final Map<String, MaxMCRewardedAd> sInstances = new HashMap<>();

    private final String mAdUnitId;
    private final MaxRewardedAd mRewardedAd;

    private MaxMCRewardedAd(String adUnitId) {
        mAdUnitId = adUnitId;
        mRewardedAd = MaxRewardedAd.getInstance(adUnitId);
    }

    public static synchronized MaxMCRewardedAd getInstance(String adUnitId) {
        MaxMCRewardedAd ad = sInstances.get(adUnitId);
        if (ad == null) {
            ad = new MaxMCRewardedAd(adUnitId);
            sInstances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setExtraParameter(String key, String value) {
        mRewardedAd.setExtraParameter(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        mRewardedAd.setLocalExtraParameter(key, value);
    }

    public void setImpressionRevenueListener(MaxAdRevenueListener listener) {
        mRewardedAd.setRevenueListener(listener);
    }

    public void load(MaxRewardedAdListener listener) {
        mRewardedAd.setListener(listener);
        mRewardedAd.loadAd();
    }

    public void show(String placement, String customData, MaxRewardedAdListener listener) {
        mRewardedAd.setListener(listener);
        mRewardedAd.showAd(placement, customData);
    }

    public boolean isReady() {
        return mRewardedAd.isReady();
    }

    public void destroy() {
        synchronized (MaxMCRewardedAd.class) {
            sInstances.remove(mAdUnitId);
        }
        mRewardedAd.destroy();
    }
}
