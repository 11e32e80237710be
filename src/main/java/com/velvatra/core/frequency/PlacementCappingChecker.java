/*
 * Routes placement-level and ad-source-level cap checks and records to a FrequencyControl. Each
 * check returns a filter code, and FrequencyControl.noFilterCode means allowed. Request checks run
 * before a request is counted. Impression checks use caps from the placement strategy or the
 * waterfall unit. The cached instance is rebuilt whenever FrequencyControl.getInstance returns a
 * different object.
 */
package com.velvatra.core.frequency;

import android.content.Context;

import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.adapter.AdapterPool;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.cache.MediationUnitInfo;
import com.velvatra.core.strategy.AppStrategy;
import com.velvatra.core.strategy.StrategyConfig;

import org.json.JSONObject;

/**
 * 广告位/广告源的请求与曝光次数频控(FrequencyControl), -1 表示不限制
 */
public class PlacementCappingChecker {

    private static volatile PlacementCappingChecker instance;

    public final FrequencyControl control;

    public PlacementCappingChecker(FrequencyControl control) {
        this.control = control;
    }

    public static PlacementCappingChecker getInstance(Context context) {
        FrequencyControl control = FrequencyControl.getInstance(context);
        // Rebuilding when the control changes stops the checker from holding an old store. The
        // check is not synchronized, so two threads may each build an instance around the same
        // control.
        if (instance == null || instance.control != control) {
            instance = new PlacementCappingChecker(control);
        }
        return instance;
    }

    /**
     * 广告位请求(加载开始, 计数之前): APP/格式请求限制(14, 15), 广告位请求限制(8)
     */
    public int checkRequest(StrategyConfig config, String placementId) {
        // App-level and format-level limits are checked first. The placement limit is consulted
        // only when those pass, so the first failing code is returned.
        int code = control.filterPlacementRequest(String.valueOf(config.getFormat()));
        if (code != FrequencyControl.noFilterCode) {
            return code;
        }
        JSONObject placement = placementJson(placementId);
        // For an unknown placement, the cap count and interval read as 0.
        return control.filterPlacementId(placement.optInt(StrategyConfig.StrategyKeys.REQ_CAP_NUM),
                placement.optLong(StrategyConfig.StrategyKeys.REQ_CAP_INTVL), placementId);
    }

    /**
     * 广告位: 按天/小时曝光限制(5-10); 还没有广告位策略时不限制
     */
    public int check(StrategyConfig config, String placementId) {
        if (config == null) {
            return FrequencyControl.noFilterCode;
        }
        // Daily and hourly caps come from the placement strategy object, not from the placement
        // JSON.
        return control.filterPlacementImp(placementId, String.valueOf(config.getFormat()), config.getCapsDaily(), config.getCapsHourly());
    }

    /**
     * 广告源请求(请求之前): 渠道/渠道格式/广告源请求限制(13-15)
     */
    public int checkRequest(MediationUnitInfo unit, String formatKey) {
        // Passes the unit's own request cap and interval; an entry parsed without them passes 0
        // and 0.
        return control.filterAdSourceRequest(unit.reqCapNum, unit.reqCapInterval, unit.getNetworkId(), unit.getAdSourceId(), formatKey);
    }

    /**
     * 记录一次广告源请求
     */
    public void recordRequest(MediationUnitInfo unit, String formatKey) {
        // Pairs with checkRequest for the unit: checking before recording means the check sees
        // only earlier requests.
        control.saveAdSourceRequest(unit.reqCapNum, unit.reqCapInterval, unit.getNetworkId(), unit.getAdSourceId(), formatKey);
    }

    /**
     * 广告源: 按天/小时曝光限制(4-9)
     */
    public int check(String placementId, MediationUnitInfo unit, String formatKey) {
        // Passes the unit's daily cap, hourly cap and pacing; -1 values mean no limit.
        return control.filterAdSourceImp(String.valueOf(unit.getNetworkId()), unit.getAdSourceId(), formatKey, unit.capsDaily, unit.capsHourly, unit.pacing);
    }

    /**
     * 记录一次曝光; 广告位id取自该请求的广告记录
     */
    public void recordImpression(MediationUnitInfo unit, String formatKey, String requestId) {
        // If the request id has no record, the impression is saved with an empty placement id.
        AdRecord record = AdapterPool.getInstance().findRecord(requestId);
        control.savePlacementImp(unit.getNetworkId(), formatKey, record != null ? record.getPlacementId() : "", unit.getAdSourceId());
    }

    /**
     * Never returns null: a missing strategy or placement yields a new empty JSONObject, so the
     * opt reads return their defaults.
     */
    public static JSONObject placementJson(String placementId) {
        AppStrategy strategy = SdkSettings.getInstance().getAppStrategy();
        JSONObject json = strategy != null ? strategy.getPlacementJson(placementId) : null;
        return json != null ? json : new JSONObject();
    }
}
