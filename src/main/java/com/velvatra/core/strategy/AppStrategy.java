/*
 * App-wide strategy built from a JSON object, whether that object comes from the server response,
 * the preset strategy or the local cache. fromJson first hands the JSON to the inherited cache
 * helpers, then reads each known key with a fallback, so a missing key yields a default rather
 * than an error. Per-placement configs stay as raw JSON and become a StrategyConfig only when
 * getPlacementStrategy is asked for one id. The plugin accessors return raw values from the plugin
 * object.
 */
package com.velvatra.core.strategy;

import com.velvatra.core.api.CollectionUtils;
import com.velvatra.core.api.MCMediationInfo;
import com.velvatra.core.config.DefaultConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * APP策略. JSON(服务器响应的 data / 预置策略的 data / 本地缓存):
 * {"ver":"1", "m_type":1, "m_cfg":{..}, "upd_ivl":3600000, "init_t":5000, "rpt_sw":1, "up_addr":"http://../report",
 *  "mediations":[{MCMediationInfo}], "placements":{"<placementId>":{StrategyConfig}}, "freq":{FrequencyControl 规则},
 *  "plugin":{"tc":..,"tpc":..,"p_k":..,"p_k_i":..}, "refresh":0, "cached":"{..}", "n_cache":"{..}", "c_set":{..}, "upd_t":0}
 */
public class AppStrategy extends StrategyCache {

    public static class JsonKeys {
        public static String UPDATE_TIME = "upd_t";
        public static String CUSTOM_SETTINGS = "c_set";
    }

    /**
     * fromJson does not set isDefault or fromLocal, so a parsed strategy starts with both false
     * until a caller marks it.
     */
    public boolean isDefault;
    public boolean fromLocal;
    public long updateInterval;
    public long initTimeout;
    public String extraConfig;
    public int reportSwitch;
    public int logSwitch;
    public int crashSwitch;
    public int uploadSwitch;
    public long uploadDelay;
    public String uploadAddress;
    public int tcpSwitch;
    public long tcpDelay;
    public String tcpAddress;
    public long loadTimeout;
    public long requestTimeout;
    public int preloadCount;
    public String notifyPackages;
    public int retrySwitch;
    public long sessionTimeout;
    public int mediationSwitch;
    public int loadMode;
    public int bidMode;
    public DefaultConfig defaultConfig;

    public long updateTime;
    public String strategyVersion = "";
    /**
     * -1 marks a strategy without m_type.
     */
    public int mediationType = -1;
    public JSONObject mediationConfig;
    public long refreshInterval;
    public Map<String, Object> customSettings;
    public JSONObject freqRules;
    /**
     * plugin and placements start as empty objects so the accessors below work when the JSON lacks
     * those keys; fromJson replaces them only with non-null objects.
     */
    public JSONObject plugin = new JSONObject();
    public JSONObject placements = new JSONObject();
    public List<MCMediationInfo> mediations = new ArrayList<>();

    public static AppStrategy parseJson(String json) throws Exception {
        return fromJson(new JSONObject(json));
    }

    public static AppStrategy fromJson(JSONObject json) {
        // The fallbacks for the update interval, init timeout and request timeout come from a
        // freshly created default config.
        DefaultConfig defaults = DefaultConfig.createDefault();
        AppStrategy strategy = new AppStrategy();
        // The inherited cache state is filled from the whole JSON before this class's own fields
        // are read.
        strategy.setLocalData(json);
        strategy.parseCached(json);
        strategy.parseNetworkMap(json);
        strategy.updateTime = json.optLong(JsonKeys.UPDATE_TIME, 0);
        strategy.strategyVersion = json.optString("ver");
        strategy.mediationType = json.optInt("m_type", -1);
        strategy.mediationConfig = json.optJSONObject("m_cfg");
        strategy.updateInterval = json.optLong("upd_ivl", defaults.updateInterval);
        strategy.initTimeout = json.optLong("init_t", defaults.initTimeout);
        // Reporting is on (1) when rpt_sw is missing, and RevenueManager.isRevenueReportEnabled
        // checks for exactly that value.
        strategy.reportSwitch = json.optInt("rpt_sw", 1);
        strategy.uploadAddress = json.optString("up_addr");
        strategy.requestTimeout = json.optLong("req_t", defaults.requestTimeout);
        // refresh falls back to 0, which means no scheduled refresh.
        strategy.refreshInterval = json.optLong("refresh", 0);
        strategy.freqRules = json.optJSONObject("freq");
        JSONObject plugin = json.optJSONObject("plugin");
        if (plugin != null) {
            strategy.plugin = plugin;
        }
        JSONObject placements = json.optJSONObject("placements");
        if (placements != null) {
            strategy.placements = placements;
        }
        JSONArray mediations = json.optJSONArray("mediations");
        // The loop condition also covers a missing array. Entries that MCMediationInfo.fromJson
        // turns into null are skipped, so the list can be shorter than the array.
        for (int i = 0; mediations != null && i < mediations.length(); i++) {
            MCMediationInfo info = MCMediationInfo.fromJson(mediations.optJSONObject(i));
            if (info != null) {
                strategy.mediations.add(info);
            }
        }
        JSONObject custom = json.optJSONObject(JsonKeys.CUSTOM_SETTINGS);
        if (custom != null) {
            // customSettings stays null when c_set is absent.
            strategy.customSettings = CollectionUtils.toMap(custom);
        }
        return strategy;
    }

    public boolean isDefaultStrategy() {
        return isDefault;
    }

    /**
     * 已缓存分段的版本, 随策略请求发给服务器, 服务器可省略未变的分段
     */
    public Map<String, String> getCachedParams() {
        return getMergedMap();
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 策略缓存有效期
     */
    public long getCacheDuration() {
        return updateInterval;
    }

    public String getStrategyVersion() {
        return strategyVersion;
    }

    public int getMediationType() {
        return mediationType;
    }

    public JSONObject getMediationConfig() {
        return mediationConfig;
    }

    /**
     * 策略定时刷新间隔(毫秒), 0 表示不刷新
     */
    public long getRefreshConfig() {
        return refreshInterval;
    }

    public Map<String, Object> getCustomSettings() {
        return customSettings;
    }

    public JSONObject getFreqRules() {
        return freqRules;
    }

    public List<MCMediationInfo> getMediations() {
        return mediations;
    }

    public Object getTc() {
        return plugin.opt("tc");
    }

    public Object getTpc() {
        return plugin.opt("tpc");
    }

    public Object getPk() {
        return plugin.opt("p_k");
    }

    public Object getPkI() {
        return plugin.opt("p_k_i");
    }

    public JSONObject getPlacementJson(String placementId) {
        return placements.optJSONObject(placementId);
    }

    public StrategyConfig getPlacementStrategy(String placementId) {
        // For an unknown id the placement JSON is null, and it is passed to
        // StrategyConfig.fromJson as it is.
        return StrategyConfig.fromJson(getPlacementJson(placementId));
    }
}
