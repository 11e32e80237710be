/*
 * Wraps the strategy's mediation config JSON object without changing it. toString appends the JSON
 * text, or "null" when none was given.
 */
package com.velvatra.core.api;

import org.json.JSONObject;

/**
 * 策略中的聚合配置(m_cfg), 随一次加载交给加载器
 */
public class MCMediationConfig {
    public final JSONObject config;

    public MCMediationConfig(JSONObject config) {
        this.config = config;
    }

    @Override
    public String toString() {
        return "MCMediationConfig" + config;
    }
}
