/*
 * Single shared instance that counts a placement load request in FrequencyControl, using the
 * placement's request-cap settings from the current app strategy.
 */
package com.velvatra.core.frequency;

import android.content.Context;

import com.velvatra.core.strategy.StrategyConfig;

import org.json.JSONObject;

/**
 * 记录广告位请求次数(频控的请求限制)
 */
public class ImpressionTracker {

    private static final ImpressionTracker INSTANCE = new ImpressionTracker();

    public static ImpressionTracker getInstance() {
        return INSTANCE;
    }

    public void recordRequest(Context context, String placementId, StrategyConfig config) {
        JSONObject placement = PlacementCappingChecker.placementJson(placementId);
        // Absent cap keys read as 0, and an unknown placement reads as an empty object, so the
        // request is still saved, with zero cap values.
        FrequencyControl.getInstance(context).savePlacementRequest(placement.optInt(StrategyConfig.StrategyKeys.REQ_CAP_NUM),
                placement.optLong(StrategyConfig.StrategyKeys.REQ_CAP_INTVL), placementId, config.getFormat());
    }
}
