/*
 * Lazily created singleton tracking a callback entry and the last load type for each placement. A
 * placement counts as loaded once recordLoadType runs. removePlacement clears both maps, after
 * which canCallback is false unless the caller's flag forces it.
 */
package com.velvatra.core.manager;

import com.velvatra.core.ad.PlacementAdLoader;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.util.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告位的回调入口与加载方式; 广告位被销毁后不再回调开发者
 */
public class AdCacheManager {

    public static volatile AdCacheManager instance;

    public final Map<String, AdCacheEntry> entries = new ConcurrentHashMap<>();
    public final Map<String, Integer> loadTypes = new ConcurrentHashMap<>();

    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 记录广告位最近一次的加载方式
     */
    public void recordLoadType(String placementId, int loadType) {
        loadTypes.put(placementId, loadType);
    }

    /**
     * 广告位加载过且未被销毁时才回调
     */
    public boolean canCallback(String placementId, boolean loadFlag) {
        // A true loadFlag allows callbacks even for a placement that was never recorded or was
        // removed.
        return loadFlag || loadTypes.containsKey(placementId);
    }

    /**
     * Synchronized so two callers for a new placement receive the same entry instead of each
     * creating one.
     */
    public synchronized AdCacheEntry obtainEntry(String placementId, PlacementAdLoader loader, MCAdFormat format) {
        AdCacheEntry entry = entries.get(placementId);
        if (entry == null) {
            entry = new AdCacheEntry();
            entries.put(placementId, entry);
        }
        return entry;
    }

    /**
     * Returns null for a placement never obtained or already removed.
     */
    public AdCacheEntry getEntry(String placementId) {
        return entries.get(placementId);
    }

    public void removePlacement(String placementId) {
        entries.remove(placementId);
        loadTypes.remove(placementId);
    }

    /**
     * 广告位最近一次检查的结果(记入日志)
     */
    public void updateHasAd(String placementId, boolean hasAd) {
        // Only logs; nothing is stored.
        AdLog.log("velvatra", placementId + ", has ad: " + hasAd);
    }
}
