/*
 * Parses one ad type's network config from JSON into mediation entries and a fallback waterfall,
 * and answers which unit ids belong to a network code. A missing array leaves its list empty, and
 * size stays null when absent.
 */
package com.drateno.mas.helper.model;

import android.text.TextUtils;

import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad type's part of the network config:
 * {"mediation_list": [{"name": "<advert code>", "unit_ids": [...]}], "fallback_waterfall": [{"network": "<advert code>",
 * "unit_ids": [...]}], "times_setting": {...}, "size": "..."}
 */
public class Yodo1MasNetworkAdvert {
    public Yodo1MasAdTimesSetting times_setting;
    public final List<Yodo1MasNetworkMediation> mediation_list = new ArrayList<>();
    public final List<Yodo1MasNetworkWaterfall> fallback_waterfall = new ArrayList<>();
    public String size;

    public Yodo1MasNetworkAdvert(JSONObject json) {
        // Only the key's presence is checked; its value is not parsed here, so the setting object
        // always starts from defaults.
        times_setting = json.has("times_setting") ? new Yodo1MasAdTimesSetting() : null;
        JSONArray mediations = json.optJSONArray("mediation_list");
        // The null check in the loop condition makes a missing or non-array key mean no entries.
        for (int i = 0; mediations != null && i < mediations.length(); i++) {
            mediation_list.add(new Yodo1MasNetworkMediation(mediations.optJSONObject(i)));
        }
        JSONArray waterfalls = json.optJSONArray("fallback_waterfall");
        for (int i = 0; waterfalls != null && i < waterfalls.length(); i++) {
            fallback_waterfall.add(new Yodo1MasNetworkWaterfall(waterfalls.optJSONObject(i)));
        }
        size = json.optString("size", null);
    }

    /** The ad unit ids configured for the network (advert code), first from the mediation list, else the waterfall. */
    public List<Yodo1MasAdapterBase.AdId> getAdIds(String advertCode) {
        // The first matching mediation entry wins and the waterfall is not searched, even when
        // that entry's id list is empty.
        for (Yodo1MasNetworkMediation item : mediation_list) {
            if (TextUtils.equals(item.name, advertCode)) {
                return item.unit_ids;
            }
        }
        for (Yodo1MasNetworkWaterfall item : fallback_waterfall) {
            if (TextUtils.equals(item.network, advertCode)) {
                return item.unit_ids;
            }
        }
        // Null when the network is in neither list, so callers have to handle having no ids.
        return null;
    }

    static List<Yodo1MasAdapterBase.AdId> adIds(JSONObject json) {
        List<Yodo1MasAdapterBase.AdId> ids = new ArrayList<>();
        JSONArray array = json.optJSONArray("unit_ids");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Ids keep the order of the JSON array.
            ids.add(new Yodo1MasAdapterBase.AdId(array.optString(i)));
        }
        return ids;
    }
}
