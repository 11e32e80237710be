/*
 * Bundles the tracking record, the mediation config and the placement strategy for one placement
 * load. All three are final, so each load builds a new request instead of updating one.
 */
package com.velvatra.core.cache;

import com.velvatra.core.api.MCMediationConfig;
import com.velvatra.core.strategy.StrategyConfig;

/**
 * 一次广告位加载请求: 请求记录, 聚合配置, 广告位策略
 */
public class LoadRequest {
    public final AdRecord adRecord;
    public final MCMediationConfig mediationConfig;
    public final StrategyConfig strategyConfig;

    /**
     * No null checks here; callers must supply each part.
     */
    public LoadRequest(AdRecord adRecord, MCMediationConfig mediationConfig, StrategyConfig strategyConfig) {
        this.adRecord = adRecord;
        this.mediationConfig = mediationConfig;
        this.strategyConfig = strategyConfig;
    }

    public AdRecord getAdRecord() {
        return adRecord;
    }

    public MCMediationConfig getMediationConfig() {
        return mediationConfig;
    }

    public StrategyConfig getStrategyConfig() {
        return strategyConfig;
    }
}
