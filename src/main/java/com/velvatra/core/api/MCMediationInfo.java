/*
 * Describes one mediation network: its id, its adapter class name and its init parameters. It can
 * be built directly or parsed by fromJson.
 */
package com.velvatra.core.api;

import org.json.JSONObject;

import java.util.Map;

/**
 * 一个聚合渠道(第三方SDK)的配置: 渠道id, 适配器类名, 初始化参数
 * JSON: {"mediation_id":4, "adapter_class":"com.velvatra.adapter.max.MaxMCMediationAdapter", "init_params":{...}}
 */
public class MCMediationInfo {
    public final int mediationId;
    public final String adapterClass;
    public final Map<String, Object> initParams;

    public MCMediationInfo(int mediationId, String adapterClass, Map<String, Object> initParams) {
        this.mediationId = mediationId;
        this.adapterClass = adapterClass;
        this.initParams = initParams;
    }

    public static MCMediationInfo fromJson(JSONObject json) {
        // A null JSON gives back null rather than an empty info, so callers must check the result
        // for null.
        if (json == null) {
            return null;
        }
        // mediation_id falls back to -1 when it is missing or not numeric. init_params is passed
        // as whatever optJSONObject returns, which is null when the key is missing or is not an
        // object.
        return new MCMediationInfo(json.optInt("mediation_id", -1), json.optString("adapter_class"),
                CollectionUtils.toMap(json.optJSONObject("init_params")));
    }

    public int getMediationId() {
        return mediationId;
    }

    public String getMediationAdapterClass() {
        return adapterClass;
    }

    public Map<String, Object> getInitParamsMap() {
        return initParams;
    }

    @Override
    public String toString() {
        // The init params are left out, which keeps their values out of logs.
        return "MCMediationInfo{mediationId=" + mediationId + ", adapter=" + adapterClass + "}";
    }
}
