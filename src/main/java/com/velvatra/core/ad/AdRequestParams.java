/*
 * Carries everything one placement load needs, from context and format to strategy ids, developer
 * parameters, the event listener and the cache. These are plain public fields with no checks,
 * filled in by the caller before the load starts.
 */
package com.velvatra.core.ad;

import android.content.Context;

import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCLoadConfig;
import com.velvatra.core.api.MCMediationConfig;
import com.velvatra.core.api.NetworkAdSourceEventListener;
import com.velvatra.core.cache.AdCache;
import com.velvatra.core.cache.AdRecord;

import java.util.Map;

/**
 * 一次广告位加载交给 BaseLoader 的参数
 */
public class AdRequestParams {
    public Context context;
    public MCAdFormat adFormat;
    public String placementId;
    public MCMediationConfig mediationConfig;
    public MCLoadConfig loadConfig;
    public AdRecord adRecord;
    public int groupId;
    public String strategyId;
    /**
     * 开发者的展示场景名
     */
    public String placement;
    public String customData;
    /**
     * 开发者的加载参数, 填入每个渠道广告位的 MCLoadInfo(loadExtraParameter / extraParameter)
     */
    public Map<String, Object> customParams;
    public Map<String, String> customStrings;
    public NetworkAdSourceEventListener sourceEventListener;
    public AdCache adCache;
}
