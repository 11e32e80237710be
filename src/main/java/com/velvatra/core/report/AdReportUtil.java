/*
 * Builds analytics events for each ad stage and passes them to AdEventTracker.send under a fixed
 * event name. Ten of the twelve report methods start from AdRecord.toJson(), so the record's
 * fields travel with the stage's own keys. reportLoadStatus and reportError start from an empty
 * object, and reportLoadRequest does the same when its record is null. Each put sits in a try that
 * swallows exceptions, so a failing put keeps only the keys added before it, and the event is
 * still sent.
 */
package com.velvatra.core.report;

import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCError;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.cache.LoadStrategy;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告价格、关闭、展示失败上报; 广告位加载状态、加载结果、就绪检查与错误上报
 */
public class AdReportUtil {

    /**
     * 加载成功时上报预估价格, 附带该请求与广告位的价格统计
     */
    public static void reportPrice(AdRecord record, double price, JSONObject requestPriceInfo, JSONObject placementPriceInfo) {
        // A NaN or infinite price makes org.json throw on report_price. The event then goes out
        // without stage or either price-info key.
        JSONObject event = record.toJson();
        try {
            event.put("report_price", price);
            event.put("stage", "load");
            // putOpt adds the key only when the statistics object is non-null, so a missing object
            // leaves the key out instead of failing.
            event.putOpt("req_price_info", requestPriceInfo);
            event.putOpt("pl_price_info", placementPriceInfo);
        } catch (Exception ignore) {
        }
        AdEventTracker.send("price", event);
    }

    /**
     * 展示时上报价格与价格类型
     */
    public static void reportPrice(AdRecord record, double price, int priceType, JSONObject impressionPriceInfo) {
        // Uses the same "price" event name as the load overload. Receivers tell the two apart by
        // stage "show" and by price_type, which only this overload adds.
        JSONObject event = record.toJson();
        try {
            event.put("report_price", price);
            event.put("stage", "show");
            event.put("price_type", priceType);
            event.putOpt("imp_price_info", impressionPriceInfo);
        } catch (Exception ignore) {
        }
        AdEventTracker.send("price", event);
    }

    public static void reportClose(AdRecord record) {
        // Nothing is added here, so the close event carries only the record's own fields.
        AdEventTracker.send("close", record.toJson());
    }

    public static void reportDisplayFailed(AdRecord record, MCAdapterError error) {
        JSONObject event = record.toJson();
        try {
            // With a null error, display_failed is still sent, just without err_code and err_msg.
            if (error != null) {
                event.put("err_code", error.getErrorCode());
                event.put("err_msg", error.getErrorMessage());
            }
        } catch (Exception ignore) {
        }
        AdEventTracker.send("display_failed", event);
    }

    /**
     * 加载未开始或未回调的原因: -1 未初始化, 1 已销毁, 2 正在加载, 4 没有广告, 5 缓存为空
     */
    public static void reportLoadStatus(int status, String placementId, String requestId, String msg) {
        JSONObject event = new JSONObject();
        try {
            // In org.json, put with a null value removes the key, so a null msg or requestId is
            // simply absent from the event.
            event.put("status", status).put("pl_id", placementId).put("req_id", requestId).put("msg", msg);
        } catch (Exception ignore) {
        }
        AdEventTracker.send("load_status", event);
    }

    public static void reportLoadRequest(AdRecord record, int loadType, int status, int reason, String placementId, String requestId) {
        // This is the only method that accepts a null record. The others call record.toJson()
        // directly.
        JSONObject event = record != null ? record.toJson() : new JSONObject();
        try {
            event.put("load_type", loadType).put("status", status).put("reason", reason).put("pl_id", placementId).put("req_id", requestId);
        } catch (Exception ignore) {
        }
        AdEventTracker.send("load_request", event);
    }

    public static void reportLoadError(AdRecord record, MCError error) {
        // The error fields come from MCError's getCode and getMessage, unlike reportDisplayFailed,
        // which reads MCAdapterError.
        AdEventTracker.send("load_error", withError(record.toJson(), error));
    }

    public static void reportLoadFailed(LoadStrategy loadStrategy, MCError error) {
        AdEventTracker.send("load_failed", withError(loadStrategy.getAdRecord().toJson(), error));
    }

    /**
     * 加载结果: 等待时间, 是否等到超时, 是否全部返回, 回调的广告源
     */
    public static void reportLoadResult(AdRecord record, int fetchTimeout, boolean timeoutExpired, boolean isFinished,
                                        String adSourceId, double price, boolean isBidding, int networkId) {
        JSONObject event = record.toJson();
        try {
            // Booleans are sent as 0 or 1. For example, timeoutExpired true and isFinished false
            // give timeout 1 and finished 0. A NaN price throws at cb_price and drops cb_bidding
            // and cb_nw_firm_id.
            event.put("fetch_t", fetchTimeout).put("timeout", timeoutExpired ? 1 : 0).put("finished", isFinished ? 1 : 0)
                    .put("cb_adsource_id", adSourceId).put("cb_price", price).put("cb_bidding", isBidding ? 1 : 0)
                    .put("cb_nw_firm_id", networkId);
        } catch (Exception ignore) {
        }
        AdEventTracker.send("load_result", event);
    }

    /**
     * 就绪检查: 结果, 原因码(1 有策略无广告, 4 无策略, 其他为频控码), 各缓存广告的检查结果
     */
    public static void reportReadyCheck(boolean ready, int code, AdRecord record, JSONArray items) {
        JSONObject event = record.toJson();
        try {
            // items is nested as a JSON array here, while reportShowFailed sends it as a string.
            event.put("ready", ready ? 1 : 0).put("code", code).put("items", items);
        } catch (Exception ignore) {
        }
        AdEventTracker.send("ready_check", event);
    }

    public static void reportShowFailed(AdRecord record, int code, String items) {
        JSONObject event = record.toJson();
        try {
            event.put("code", code).put("items", items);
        } catch (Exception ignore) {
        }
        AdEventTracker.send("show_failed", event);
    }

    public static void reportError(String msg, String detail, String appId, String extra) {
        JSONObject event = new JSONObject();
        try {
            event.put("msg", msg).put("detail", detail).put("app_id", appId).put("extra", extra);
        } catch (Exception ignore) {
        }
        AdEventTracker.send("error", event);
    }

    /**
     * Mutates the given object and returns the same instance, so callers can pass it straight to
     * send.
     */
    private static JSONObject withError(JSONObject event, MCError error) {
        try {
            if (error != null) {
                event.put("err_code", error.getCode());
                event.put("err_msg", error.getMessage());
            }
        } catch (Exception ignore) {
        }
        return event;
    }
}
