/*
 * Pairs a load's tracking record with the cache mode read from the strategy. Both are final, so
 * the pair is fixed once built.
 */
package com.velvatra.core.cache;

/**
 * 一次广告位加载: 请求的跟踪记录与策略的缓存方式(lscb_cache_type)
 */
public class LoadStrategy {
    public final AdRecord adRecord;
    public final int cacheTypeMode;

    public LoadStrategy(AdRecord adRecord, int cacheTypeMode) {
        this.adRecord = adRecord;
        this.cacheTypeMode = cacheTypeMode;
    }

    public AdRecord getAdRecord() {
        return adRecord;
    }

    public int getCacheTypeMode() {
        return cacheTypeMode;
    }
}
