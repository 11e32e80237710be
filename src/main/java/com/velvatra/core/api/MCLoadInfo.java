/*
 * Describes the load of one network placement: the waterfall unit it came from, a fetch timeout,
 * and three parameter maps that are filled in place. The identity getters delegate to the unit.
 */
package com.velvatra.core.api;

import com.velvatra.core.cache.MediationUnitInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次渠道广告位加载的信息: 瀑布流单元, 超时, 开发者参数与SDK本地参数(getServerMap, 由加载器填入)
 */
public class MCLoadInfo {
    public final MediationUnitInfo unitInfo;
    public final int fetchTimeout;
    /**
     * Each instance creates its three maps empty and hands them out by reference through the
     * getters. Callers add entries straight into them, since there are no setters.
     */
    public final Map<String, Object> loadExtraParameter = new HashMap<>();
    public final Map<String, String> extraParameter = new HashMap<>();
    public final Map<String, Object> serverMap = new HashMap<>();

    public MCLoadInfo(MediationUnitInfo unitInfo, int fetchTimeout) {
        this.unitInfo = unitInfo;
        this.fetchTimeout = fetchTimeout;
    }

    public MediationUnitInfo getMediationUnitInfo() {
        return unitInfo;
    }

    /**
     * 渠道广告位id
     */
    public String getPlacementId() {
        // Throws NullPointerException if the instance was built with a null unit. getMediationId
        // and getWeight do the same.
        return unitInfo.getUnitId();
    }

    public int getMediationId() {
        return unitInfo.getMediationId();
    }

    public int getWeight() {
        return unitInfo.getWeight();
    }

    public int getFetchTimeout() {
        return fetchTimeout;
    }

    public Map<String, Object> getLoadExtraParameter() {
        return loadExtraParameter;
    }

    public Map<String, String> getExtraParameter() {
        return extraParameter;
    }

    public Map<String, Object> getServerMap() {
        return serverMap;
    }

    @Override
    public String toString() {
        // Only the unit and the timeout are printed. The contents of the three maps stay out of
        // log lines.
        return "MCLoadInfo{" + unitInfo + ", fetchTimeout=" + fetchTimeout + "}";
    }
}
