// Stand-in for the TopOn SDK's ad info (com.brilano.sdk): the placement, price (exact) and local extra of one filled ad;
// toString gives it as JSON, as the real SDK does.
package com.brilano.sdk.core.api;

import com.brilano.sdk.core.common.base.AdSdkManager;

import org.json.JSONObject;

import java.util.Map;

public class ATAdInfo {
    private final String mPlacementId;
    private final double mEcpm;
    private final Map<String, Object> mLocalExtra;

    public ATAdInfo(String placementId, double ecpm, Map<String, Object> localExtra) {
        mPlacementId = placementId;
        mEcpm = ecpm;
        mLocalExtra = localExtra;
    }

    public String getTopOnPlacementId() {
        return mPlacementId;
    }

    /** The stand-in network has one ad source per placement. */
    public String getAdsourceId() {
        return mPlacementId + "_source";
    }

    public double getEcpm() {
        return mEcpm;
    }

    /** The stand-in's prices are the registered ones, so they are exact. */
    public String getEcpmPrecision() {
        return "exact";
    }

    /** The ad network of the ad source. */
    public String getNetworkName() {
        return "stand-in";
    }

    public Map<String, Object> getLocalExtra() {
        return mLocalExtra;
    }

    /** The reward the placement was registered with. */
    public int getScenarioRewardNumber() {
        return (Integer) AdSdkManager.getInstance().getRegistration(mPlacementId)[1];
    }

    public String getScenarioRewardName() {
        return (String) AdSdkManager.getInstance().getRegistration(mPlacementId)[2];
    }

    @Override
    public String toString() {
        try {
            // The TopOn SDK's JSON carries many more fields than these five.
            return new JSONObject().put("adunit_id", mPlacementId).put("adsource_id", getAdsourceId())
                    .put("adsource_price", mEcpm).put("publisher_revenue", mEcpm / 1000)
                    .put("currency", "USD").toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
