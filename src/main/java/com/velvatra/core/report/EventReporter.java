/*
 * Sends outcome events under an event type chosen by the caller. Success events carry result 1
 * with placement and start, end and cost times; failures carry result 0 with code, error text,
 * url, placement, request and extra. Cost is passed in as given and is not computed from start and
 * end here.
 */
package com.velvatra.core.report;

import org.json.JSONObject;

/**
 * 插件等异步过程的成功/失败上报
 */
public class EventReporter {

    public static void reportSuccess(String type, String placementId, long start, long end, long cost) {
        JSONObject event = new JSONObject();
        try {
            event.put("result", 1).put("pl_id", placementId).put("start_t", start).put("end_t", end).put("cost_t", cost);
        } catch (Exception ignore) {
        }
        AdEventTracker.send(type, event);
    }

    public static void reportFailure(String type, String code, String error, String url, String placementId, String requestId, String extra) {
        JSONObject event = new JSONObject();
        try {
            event.put("result", 0).put("code", code).put("err", error).put("url", url).put("pl_id", placementId)
                    .put("req_id", requestId).put("extra", extra);
        } catch (Exception ignore) {
        }
        AdEventTracker.send(type, event);
    }
}
