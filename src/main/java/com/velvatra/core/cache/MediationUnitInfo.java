/*
 * Describes one waterfall entry parsed from a strategy group item. Identity and price are final.
 * The per-source caps are plain mutable fields, set after construction and read directly by the
 * frequency checkers. fromJson is the parsing entry and rejects entries without a unit id.
 */
package com.velvatra.core.cache;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 瀑布流中的一个渠道广告位(策略 groups 的一项)
 * JSON: {"unit_id":"..", "adsource_id":"..", "mediation_id":4, "nw_firm_id":6, "price":1.5, "weight":0, "plugin_rp":1,
 *        "caps_d":-1, "caps_h":-1, "pacing":-1, "req_cap_num":0, "req_cap_intvl":0}  (广告源级频控)
 */
public class MediationUnitInfo {
    public final String unitId;
    public final String adSourceId;
    public final int mediationId;
    public final int networkId;
    public final double price;
    public final int weight;
    public final boolean pluginReport;
    /**
     * -1 means no daily impression cap; capsHourly and pacing use -1 the same way.
     */
    public long capsDaily = -1;
    public long capsHourly = -1;
    public long pacing = -1;
    /**
     * Request cap count and interval; fromJson sets both to 0 when the keys are absent.
     */
    public int reqCapNum;
    public long reqCapInterval;

    public MediationUnitInfo(String unitId, String adSourceId, int mediationId, int networkId, double price, int weight, boolean pluginReport) {
        this.unitId = unitId;
        this.adSourceId = adSourceId;
        this.mediationId = mediationId;
        this.networkId = networkId;
        this.price = price;
        this.weight = weight;
        this.pluginReport = pluginReport;
    }

    /**
     * 没有渠道广告位id时返回 null
     */
    public static MediationUnitInfo fromJson(JSONObject json) {
        // A null JSON object or an empty unit_id yields null, so callers must skip null entries.
        if (json == null || TextUtils.isEmpty(json.optString("unit_id"))) {
            return null;
        }
        // Absent ids default to -1 and price to 0. plugin_rp counts as on only when it is exactly
        // 1, so 2 or a missing key gives false.
        MediationUnitInfo info = new MediationUnitInfo(json.optString("unit_id"), json.optString("adsource_id"),
                json.optInt("mediation_id", -1), json.optInt("nw_firm_id", -1), json.optDouble("price", 0),
                json.optInt("weight", 0), json.optInt("plugin_rp", 0) == 1);
        // Caps are not constructor parameters, so they are assigned here; an absent cap keeps -1,
        // meaning unlimited.
        info.capsDaily = json.optLong("caps_d", -1);
        info.capsHourly = json.optLong("caps_h", -1);
        info.pacing = json.optLong("pacing", -1);
        info.reqCapNum = json.optInt("req_cap_num", 0);
        info.reqCapInterval = json.optLong("req_cap_intvl", 0);
        return info;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public int getMediationId() {
        return mediationId;
    }

    public int getNetworkId() {
        return networkId;
    }

    public double getPrice() {
        return price;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isPluginReport() {
        return pluginReport;
    }

    @Override
    public String toString() {
        // Caps and weight are left out of the string.
        return "MediationUnitInfo{unitId=" + unitId + ", adSourceId=" + adSourceId + ", mediationId=" + mediationId
                + ", networkId=" + networkId + ", price=" + price + "}";
    }
}
