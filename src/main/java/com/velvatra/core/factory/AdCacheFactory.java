/*
 * Lazily created singleton holding one AdCache per placement id. createCache returns the shared
 * cache. rebuildCache either builds a separate bidding cache or changes the shared cache's type in
 * place. Both methods synchronize on the factory, so they never interleave.
 */
package com.velvatra.core.factory;

import android.content.Context;

import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.cache.AdCache;
import com.velvatra.core.strategy.StrategyConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告位缓存: 同一广告位的加载器共用一个缓存; 竞价缓存(cache_impl_type 2)每个加载器一个
 */
public class AdCacheFactory {

    public static volatile AdCacheFactory instance;

    public final Map<String, AdCache> caches = new ConcurrentHashMap<>();

    public static AdCacheFactory getInstance() {
        if (instance == null) {
            synchronized (AdCacheFactory.class) {
                if (instance == null) {
                    instance = new AdCacheFactory();
                }
            }
        }
        return instance;
    }

    /**
     * The first caller's context and format are kept; later calls for the same placement get that
     * cache whatever they pass.
     */
    public synchronized AdCache createCache(Context context, String placementId, MCAdFormat format) {
        AdCache cache = caches.get(placementId);
        if (cache == null) {
            cache = new AdCache(context, placementId, AdCache.CacheType.TYPE_DEFAULT, format);
            caches.put(placementId, cache);
        }
        return cache;
    }

    /**
     * 按策略的缓存类型换用缓存
     */
    public synchronized AdCache rebuildCache(AdCache old, StrategyConfig strategyConfig, Context context, String placementId, MCAdFormat format) {
        int type = strategyConfig.getCacheImplType();
        // A bidding cache is never put in the map, so each call yields a new one and the shared
        // cache is left unchanged.
        if (type == AdCache.CacheType.TYPE_BIDDING) {
            return new AdCache(context, placementId, type, format);
        }
        // Changing the type in place affects every loader sharing this cache.
        old.mCacheType = type;
        return old;
    }
}
