/*
 * A lazily created singleton that turns a BiddingEvent into a JSON payload and sends it through
 * AdEventTracker under the event name "bidding".
 */
package com.velvatra.core.bidding;

import android.content.Context;

import com.velvatra.core.ad.AdHolder;
import com.velvatra.core.report.AdEventTracker;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上报比价事件: 广告位, 展示键, 参与比价的广告(渠道广告位与价格, 第一个为胜出者)
 */
public class BiddingEventManager {

    private static volatile BiddingEventManager instance;

    /**
     * Uses double-checked locking; because the field is volatile, other threads see the fully
     * constructed instance. After the first call, every caller gets the same object.
     */
    public static BiddingEventManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BiddingEventManager.class) {
                if (instance == null) {
                    instance = new BiddingEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the JSON one field at a time. If anything throws, for example a null strategyConfig
     * or cacheList, the exception is swallowed and the partly filled JSON is still sent.
     */
    public void add(BiddingEvent event) {
        JSONObject json = new JSONObject();
        try {
            json.put("show_key", event.showKey);
            json.put("pl_id", event.placementId);
            json.put("pl_name", event.placementName);
            json.put("wf_uuid", event.strategyConfig.getWfUuid());
            JSONArray ads = new JSONArray();
            // The array keeps cacheList order, so the winner-first ordering the caller gives
            // reaches the report unchanged.
            for (AdHolder holder : event.cacheList) {
                ads.put(new JSONObject().put("mediation_id", holder.getInfo().getMediationId())
                        .put("unit_id", holder.getInfo().getMediationPlacementId())
                        .put("ecpm", holder.getInfo().getEcpm()));
            }
            json.put("ads", ads);
        } catch (Exception ignore) {
        }
        AdEventTracker.send("bidding", json);
    }
}
