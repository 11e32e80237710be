package com.velvatra.adapter.max;

import com.applovin.mediation.MaxAd;

import org.json.JSONObject;

/**
 * MAX ad info as JSON, for the waterfall info and the origin info sent to the other mediation.
 */
public class MaxUtil {

    public static JSONObject getMediationNotifyJSONObject(MaxAd ad) {
        JSONObject json = new JSONObject();
        try {
            json.put("mediation", "Max");
            json.put("ad_unit_id", ad.getAdUnitId());
            json.put("format", String.valueOf(ad.getFormat()));
            json.put("network_name", ad.getNetworkName());
            json.put("network_placement", ad.getNetworkPlacement());
            json.put("revenue", ad.getRevenue());
            json.put("ecpm", ad.getRevenue() * 1000d);
            json.put("precision", ad.getRevenuePrecision());
            json.put("country_code", MaxConst.countryCode);
        } catch (Exception ignore) {
        }
        return json;
    }
}
