/*
 * Gives a single shared view of load limits. Each call re-reads the current app strategy from
 * SdkSettings, so values change as soon as a new strategy is installed. A missing strategy or key
 * falls back to 0 or the built-in timeout.
 */
package com.velvatra.core.config;

import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.frequency.PlacementCappingChecker;
import com.velvatra.core.strategy.AppStrategy;

import java.util.Map;

/**
 * 加载限制, 取自APP策略: req_t(一次加载的超时), c_set 中的 req_limit_m / req_max_n(每 req_limit_m 分钟最多加载 req_max_n 次,
 * 0 表示不限制), 广告位策略中的 filter / white
 */
public class AdSdkConfig {

    private static final AdSdkConfig INSTANCE = new AdSdkConfig();

    public static AdSdkConfig getInstance() {
        return INSTANCE;
    }

    public int getRequestLimitMinutes() {
        return customInt("req_limit_m");
    }

    public int getRequestTimeout() {
        AppStrategy strategy = SdkSettings.getInstance().getAppStrategy();
        // Without a strategy the built-in 15000 is used; the long value is narrowed to int.
        return (int) (strategy != null ? strategy.requestTimeout : DefaultConfig.createDefault().requestTimeout);
    }

    public int getRequestMaxAdnums() {
        return customInt("req_max_n");
    }

    public int getFilter(String placementId) {
        // A placement absent from the strategy reads as an empty object, giving 0 here and an
        // empty string from getWhite.
        return PlacementCappingChecker.placementJson(placementId).optInt("filter", 0);
    }

    public String getWhite(String placementId) {
        return PlacementCappingChecker.placementJson(placementId).optString("white");
    }

    private static int customInt(String key) {
        AppStrategy strategy = SdkSettings.getInstance().getAppStrategy();
        Map<String, Object> custom = strategy != null ? strategy.getCustomSettings() : null;
        Object value = custom != null ? custom.get(key) : null;
        // Only Number values count: a string such as "5" or a missing key gives 0, which means no
        // limit.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
