/*
 * Parses the back end's JSON answer for an app key into one advert config per ad format, an
 * analytics address and per-network credentials. Each format stays null when its key is missing or
 * not an object. The "networks" object is required, and getJSONObject throws JSONException when it
 * is absent, which fails the whole construction.
 */
package com.drateno.mas.helper.model;

import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The network config the MAS back end answers for an app key:
 * {"analytics_url": "...", "networks": {"<adapter class>": {"app_id": "...", "app_key": "..."}},
 * "interstitial": {advert}, "reward": {advert}, "banner", "nativeads", "rewardinter", "openads"}
 */
public class Yodo1MasNetworkConfig {
    public Yodo1MasNetworkAdvert reward;
    public Yodo1MasNetworkAdvert interstitial;
    public Yodo1MasNetworkAdvert banner;
    public Yodo1MasNetworkAdvert nativeads;
    public Yodo1MasNetworkAdvert rewardinter;
    public Yodo1MasNetworkAdvert openads;
    /**
     * Keyed by each key under "networks"; iteration follows the order items.keys() yields them.
     */
    public final Map<String, Yodo1MasAdapterBase.Config> networks = new LinkedHashMap<>();
    public String analytics_url;

    public Yodo1MasNetworkConfig(JSONObject json) throws JSONException {
        reward = advert(json, "reward");
        interstitial = advert(json, "interstitial");
        banner = advert(json, "banner");
        nativeads = advert(json, "nativeads");
        rewardinter = advert(json, "rewardinter");
        openads = advert(json, "openads");
        // The explicit fallback makes this null rather than empty when the key is absent.
        analytics_url = json.optString("analytics_url", null);
        JSONObject items = json.getJSONObject("networks");
        Iterator<String> names = items.keys();
        while (names.hasNext()) {
            String name = names.next();
            Yodo1MasAdapterBase.Config config = new Yodo1MasAdapterBase.Config();
            // optString yields an empty string for a missing app_id or app_key; an entry that
            // isn't an object makes getJSONObject throw.
            config.appId = items.getJSONObject(name).optString("app_id");
            config.appKey = items.getJSONObject(name).optString("app_key");
            networks.put(name, config);
        }
    }

    private static Yodo1MasNetworkAdvert advert(JSONObject json, String name) {
        JSONObject item = json.optJSONObject(name);
        // A value that is present but not an object counts as absent.
        return item == null ? null : new Yodo1MasNetworkAdvert(item);
    }
}
