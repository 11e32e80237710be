/*
 * Turns an ad info into a log line or a price and builds show ids. A null ad info gives "null" or
 * 0 instead of failing.
 */
package com.velvatra.core.util;

import com.velvatra.core.api.IAdInfo;

/**
 * 广告信息的日志格式, 价格, 展示id
 */
public class AdInfoFormatter {

    public static String format(IAdInfo adInfo) {
        if (adInfo == null) {
            return "null";
        }
        return "{network=" + adInfo.getNetworkFirmName() + ", networkPlacementId=" + adInfo.getNetworkPlacementId()
                + ", ecpm=" + adInfo.getEcpm() + ", precision=" + adInfo.getRevenuePrecision() + "}";
    }

    public static double getEcpm(IAdInfo adInfo) {
        return adInfo != null ? adInfo.getEcpm() : 0d;
    }

    /**
     * 开发者的展示场景名, 没有时为空串
     */
    public static String formatPlacementName(String placement) {
        return placement != null ? placement.trim() : "";
    }

    public static String buildShowId(String showKey, String trackingKey, long now) {
        // For example, showKey " home ", trackingKey "abc" and now 1000 give "home_abc_1000". A
        // null showKey gives "_abc_1000".
        return formatPlacementName(showKey) + "_" + trackingKey + "_" + now;
    }
}
