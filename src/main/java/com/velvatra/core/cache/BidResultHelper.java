/*
 * Builds the extra JSON sent with bid win and loss reports. A failing put is swallowed, so callers
 * still get an object, which may be partial or empty.
 */
package com.velvatra.core.cache;

import org.json.JSONObject;

/**
 * 竞价结果上报的附加信息
 */
public class BidResultHelper {

    public static JSONObject buildWinExtra(AdRecord win, AdRecord lose) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("win_price", win.getPrice());
            // Without a runner-up, the win extra carries only win_price.
            if (lose != null) {
                extra.put("second_price", lose.getPrice());
                extra.put("second_adsource_id", lose.getAdSourceId());
            }
        } catch (Exception ignore) {
        }
        return extra;
    }

    public static JSONObject buildLossExtra(AdRecord win, AdRecord lose, String reason) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("win_price", win.getPrice());
            extra.put("win_adsource_id", win.getAdSourceId());
            extra.put("loss_reason", reason);
        } catch (Exception ignore) {
        }
        return extra;
    }
}
