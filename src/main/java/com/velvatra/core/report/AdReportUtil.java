package com.velvatra.core.report;

import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.cache.AdRecord;

import org.json.JSONObject;

/**
 * 广告价格、关闭、展示失败上报
 */
public class AdReportUtil {

    /**
     * 加载成功时上报预估价格, 附带该请求与广告位的价格统计
     */
    public static void reportPrice(AdRecord record, double price, JSONObject requestPriceInfo, JSONObject placementPriceInfo) {
        JSONObject event = record.toJson();
        try {
            event.put("report_price", price);
            event.put("stage", "load");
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
        AdEventTracker.send("close", record.toJson());
    }

    public static void reportDisplayFailed(AdRecord record, MCAdapterError error) {
        JSONObject event = record.toJson();
        try {
            if (error != null) {
                event.put("err_code", error.getErrorCode());
                event.put("err_msg", error.getErrorMessage());
            }
        } catch (Exception ignore) {
        }
        AdEventTracker.send("display_failed", event);
    }
}
