/*
 * Keeps the loaded ads of one placement in two synchronized lists: a main cache that callers pick
 * from, and a temp cache whose holders join the main one only through changeToRealCache, which
 * routes each one through addCache. Reads go through collectCache, which refreshes prices,
 * re-sorts the main list and returns a sorted copy, so callers may prune that copy freely.
 * removeOutdatedCache, getReadyCaches and destroyNativeAd also remove the holders they discard
 * from mCache under its lock, while checkCacheRules only prunes the list it is given.
 * getWinAdapter takes the first surviving holder as the winner, notifies it and every later holder
 * of the result, and records tracking events. destroy tries to release the adapters in both lists.
 */
package com.velvatra.core.cache;

import android.content.Context;
import android.text.TextUtils;

import com.velvatra.core.api.IAdInfo;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCNativeAd;
import com.velvatra.core.api.VELVATRA;
import com.velvatra.core.api.VELVATRAUtil;
import com.velvatra.core.ad.AdHolder;
import com.velvatra.core.ad.MediationAdInfo;
import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.bidding.BiddingEvent;
import com.velvatra.core.bidding.BiddingEventManager;
import com.velvatra.core.constant.tracking.FormatKeys;
import com.velvatra.core.frequency.FrequencyControl;
import com.velvatra.core.frequency.PlacementCappingChecker;
import com.velvatra.core.frequency.PlacementPacingChecker;
import com.velvatra.core.report.AdEventTracker;
import com.velvatra.core.report.AdReportUtil;
import com.velvatra.core.strategy.AppStrategy;
import com.velvatra.core.strategy.StrategyConfig;
import com.velvatra.core.util.AdInfoFormatter;
import com.velvatra.core.util.AdLog;
import com.velvatra.core.util.AdTrackingHelper;
import com.velvatra.core.util.Logger;
import com.velvatra.core.util.MapUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdCache {
    /**
     * Cache-type values passed to the constructor; only TYPE_BIDDING is tested here, by
     * isBiddingCache.
     */
    public static class CacheType {
        public static final int TYPE_BIDDING = 2;
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_REALTIME = 1;
    }
    public Context context;
    public MCAdFormat mAdFormat;
    /**
     * Main cache, kept sorted in AdHolder's natural order by addCache and refreshCachePrices, so
     * getFirstCache returns the head of that order. Iterating a synchronized list needs its lock
     * held, as collectCache and refreshCachePrices do.
     */
    public final List<AdHolder> mCache;
    public int mCacheType;
    public String mPlacementId;
    /**
     * Holders kept outside the main cache: getCacheList ignores them, collectCache(true) includes
     * them, and drainTempCache empties them.
     */
    public final List<AdHolder> mTempCache;

    /**
     * Both lists start empty; context is kept for the event tracker and the bidding event manager.
     */
    public AdCache(Context context, String placementId, int cacheType, MCAdFormat adFormat) {
        this.context = context;
        this.mPlacementId = placementId;
        this.mCacheType = cacheType;
        this.mAdFormat = adFormat;
        // The wrappers make single add and remove calls atomic across threads; compound steps
        // still lock the lists explicitly.
        this.mTempCache = Collections.synchronizedList(new ArrayList());
        this.mCache = Collections.synchronizedList(new ArrayList());
    }

    /**
     * Drops each holder whose adapter reports not ready from the given list, through its iterator,
     * and from mCache, and hands its destroy to the UI thread. When trackingRecords is non-null it
     * appends one record per holder: result 1 for a ready one, result 0 with reason 0 for a
     * removed one. Ad-view formats and empty lists are left untouched. A throw while handling one
     * holder is printed and the loop moves on to the next.
     */
    public void removeOutdatedCache(List<AdHolder> cache, JSONArray trackingRecords) {
        if (!this.mAdFormat.isAdViewAd() && cache.size() != 0) {
            ArrayList<AdHolder> discardedCache = new ArrayList<>();
            Iterator<AdHolder> it = cache.iterator();
            while (it.hasNext()) {
                try {
                    AdHolder holder = it.next();
                    final MCMediationAdapter adapter = holder.getAdapter();
                    if (!adapter.isAdReady()) {
                        if (VELVATRA.isLogDebug()) {
                            AdLog.debug("velvatra", "removeOutdatedCache: " + holder.getInfo());
                        }
                        if (trackingRecords != null) {
                            addTrackingRecord(trackingRecords, adapter.getTrackingInfo(), false, 0, -1, "");
                        }
                        discardedCache.add(holder);
                        // Removal goes through the iterator because calling remove on a fail-fast
                        // list such as the ArrayList copies from collectCache would break the
                        // iteration.
                        it.remove();
                        // The adapter is already detached from the working list when its destroy
                        // runs, whenever the UI thread gets to it.
                        VELVATRAUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    adapter.destroy();
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        });
                    } else if (trackingRecords != null) {
                        addTrackingRecord(trackingRecords, adapter.getTrackingInfo(), true, -1, -1, "");
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            // The working list may be a copy, as getCacheList returns, so the same holders are
            // also removed from mCache under its lock.
            if (!discardedCache.isEmpty()) {
                synchronized (this.mCache) {
                    this.mCache.removeAll(discardedCache);
                }
            }
        }
    }

    /**
     * Inserts a holder into mCache unless a non-skipped entry with the same mediation id and
     * mediation placement id is priced at least as high. It works on a sorted copy: outdated
     * entries are purged first, except for native and ad-view formats, then the first matching
     * entry is compared by eCPM. Example: a cached 2.0 against a new 1.5 or 2.0 means the new
     * holder is not added; a new 2.5 destroys the cached adapter and replaces it.
     */
    public void addCache(AdHolder holder) {
        List<AdHolder> updateList = getCacheList();
        boolean doNotAddToCache = false;
        MCAdInfo adInfo = holder.getInfo();
        MCMediationAdapter adapter = holder.getAdapter();
        MCNativeAd nativeAd = holder.getNativeAd();
        // The purge also removes not-ready holders from mCache, but native formats skip it, so
        // not-ready native holders stay cached here.
        if (this.mAdFormat != MCAdFormat.NATIVE && !this.mAdFormat.isAdViewAd()) {
            removeOutdated(updateList);
        }
        ArrayList<AdHolder> discardedList = new ArrayList<>();
        if (updateList.size() > 0) {
            for (AdHolder cache : updateList) {
                if (!cache.isSkipped()) {
                    MCAdInfo cacheAdInfo = cache.getInfo();
                    MCMediationAdapter cacheAdapter = cache.getAdapter();
                    if (adInfo.getMediationId() == cacheAdInfo.getMediationId() && TextUtils.equals(adInfo.getMediationPlacementId(), cacheAdInfo.getMediationPlacementId())) {
                        // Only the first cached ad of the same placement is compared; the cheaper one is dropped.
                        if (AdInfoFormatter.getEcpm(adInfo) <= AdInfoFormatter.getEcpm(cacheAdInfo)) {
                            doNotAddToCache = true;
                        } else {
                            // The replaced adapter is destroyed synchronously on the caller's
                            // thread, not posted to the UI thread.
                            if (cacheAdapter != null) {
                                try {
                                    cacheAdapter.destroy();
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                            discardedList.add(cache);
                        }
                        break;
                    }
                }
            }
            if (!discardedList.isEmpty()) {
                synchronized (this.mCache) {
                    this.mCache.removeAll(discardedList);
                }
            }
        }
        // A holder that lost the price comparison is neither cached nor destroyed here; its
        // adapter is left as is.
        if (!doNotAddToCache) {
            AdLog.debug("velvatra", new StringBuilder("add cache, ad info=").append(adInfo).append(", adapter=").append(adapter).append(nativeAd != null ? ", mcNativeAd=" + nativeAd : "").toString());
            this.mCache.add(holder);
        }
        // Re-sorting after every add keeps getFirstCache returning the head of AdHolder's natural
        // order.
        if (this.mCache.size() > 1) {
            Collections.sort(this.mCache);
        }
    }

    /**
     * Removes by equals; null is ignored and the adapter is not destroyed.
     */
    public void removeCache(AdHolder adHolder) {
        if (adHolder != null) {
            this.mCache.remove(adHolder);
        }
    }

    /**
     * Destroys adapters in two passes: drained temp holders first, then a copy of the main cache,
     * after which mCache is cleared. In the temp pass one throw stops the remaining temp destroys
     * and is reported; in the main pass each failure is logged and the loop continues. Temp
     * holders leave mTempCache through the drain even if their destroy never runs.
     */
    public void destroy() {
        try {
            List<AdHolder> tempCache = drainTempCache();
            // drainTempCache returns null when the temp list is empty, so null is replaced with an
            // empty list.
            for (AdHolder adHolder : tempCache != null ? tempCache : Collections.<AdHolder>emptyList()) {
                if (adHolder != null) {
                    MCMediationAdapter adapter = adHolder.getAdapter();
                    AdLog.debug("velvatra", "the destroy method is called, start to destroy temp cached ad, " + adapter.getLoadInfo());
                    adapter.destroy();
                }
            }
        } catch (Throwable th) {
            AdReportUtil.reportError("unexpected temp destroy error", th.getMessage() + ", " + MapUtil.stackTraceToString(th.getStackTrace()), SdkSettings.getInstance().getAppId(), "");
        }
        try {
            // getCacheList refreshes prices before copying, so adapters are queried once more
            // before being destroyed.
            List<AdHolder> updateList = getCacheList();
            if (updateList != null && updateList.size() > 0) {
                for (AdHolder adHolder : updateList) {
                    try {
                        MCMediationAdapter adapter = adHolder.getAdapter();
                        AdLog.debug("velvatra", "the destroy method is called, start to destroy cached ad, " + adapter.getLoadInfo());
                        adapter.destroy();
                    } catch (Throwable th2) {
                        AdLog.error("velvatra", "destroy error", th2);
                        th2.printStackTrace();
                    }
                }
                // mCache is cleared only when the copy was non-empty.
                this.mCache.clear();
            }
        } catch (Throwable throwable) {
            AdReportUtil.reportError("unexpected destroy error", throwable.getMessage() + ", " + MapUtil.stackTraceToString(throwable.getStackTrace()), SdkSettings.getInstance().getAppId(), "");
        }
    }

    /**
     * Returns the current head of mCache, or null when it is empty; the holder stays cached and no
     * readiness or capping check is made.
     */
    public AdHolder getFirstCache() {
        if (this.mCache.isEmpty()) {
            return null;
        }
        return this.mCache.get(0);
    }

    public int getCacheType() {
        return this.mCacheType;
    }

    /**
     * Sorted copy of the main cache only, taken after a price refresh; changing the returned list
     * does not touch mCache.
     */
    public List<AdHolder> getCacheList() {
        return collectCache(false);
    }

    /**
     * Returns the temp holders and empties mTempCache in one locked step, or null when it is
     * empty. The emptiness test runs before the lock, so a holder added in between is left for the
     * next drain.
     */
    public final List<AdHolder> drainTempCache() {
        if (this.mTempCache.isEmpty()) {
            return null;
        }
        synchronized (this.mTempCache) {
            List<AdHolder> snapshot = new ArrayList<>(this.mTempCache);
            this.mTempCache.clear();
            return snapshot;
        }
    }

    public boolean isBiddingCache() {
        return this.mCacheType == CacheType.TYPE_BIDDING;
    }

    /**
     * Checks mCache directly, without the price refresh and without temp holders.
     */
    public boolean isCacheEmpty() {
        return this.mCache.isEmpty();
    }

    /**
     * True when any holder in a fresh copy of the main cache has mediation id 4; getWinAdapter
     * uses it to decide whether to queue a BiddingEvent.
     */
    public boolean hasMediationFourAd() {
        List<AdHolder> adHolders = getCacheList();
        for (AdHolder adHolder : adHolders) {
            MCAdInfo mcAdInfo = adHolder.getInfo();
            if (mcAdInfo.getMediationId() == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends one JSON object to arr describing a holder's outcome; a null arr makes this a no-op,
     * which is how callers turn recording off. A priority or reason of -1 means that key is
     * omitted, and a non-empty unitId overrides the unit_id copied from tracking. Example: (arr,
     * rec, false, 0, -1, "") yields the record's ids plus result 0 and reason 0, with no priority.
     * If a put throws, the keys added so far are still appended.
     */
    public final void addTrackingRecord(JSONArray arr, AdRecord tracking, boolean success, int reason, int priority, String unitId) {
        if (arr == null) {
            return;
        }
        JSONObject item = new JSONObject();
        try {
            if (tracking != null) {
                item.put("mediation_id", tracking.getMediationId());
                item.put("unit_id", tracking.getUnitId());
                item.put("nw_firm_id", tracking.getNwFirmId());
                item.put("nw_firm_name", tracking.getNwFirmName());
                item.put("mm_nw_ver", tracking.getMmNwVer());
            }
            if (priority != -1) {
                item.put("priority", priority);
            }
            if (!TextUtils.isEmpty(unitId)) {
                item.put("unit_id", unitId);
            }
            item.put("result", success ? 1 : 0);
            if (reason != -1) {
                item.put("reason", reason);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        arr.put(item);
    }

    /**
     * Purges not-ready holders without writing tracking records.
     */
    public void removeOutdated(List<AdHolder> cache) {
        removeOutdatedCache(cache, null);
    }

    /**
     * Moves every temp holder into the main cache through addCache, so each one is subject to the
     * outdated purge and the same-placement price comparison; holders that lose are not cached.
     */
    public void changeToRealCache() {
        List<AdHolder> adHolders = drainTempCache();
        if (adHolders == null || adHolders.isEmpty()) {
            return;
        }
        Logger.debug("velvatra", "changeToRealCache, handle temp cache");
        for (AdHolder adHolder : adHolders) {
            addCache(adHolder);
        }
    }

    /**
     * Shorthand for a record without a priority or a unit id override.
     */
    public final void addTrackingRecordSimple(JSONArray arr, AdRecord tracking, boolean success, int reason) {
        addTrackingRecord(arr, tracking, success, reason, -1, "");
    }

    /**
     * Locks on the AdCache instance, not on mTempCache; the list's own wrapper keeps the add
     * atomic. Null holders are logged and ignored.
     */
    public synchronized void addTempCache(AdHolder adHolder) {
        AdLog.debug("velvatra", "add temp cache, " + adHolder);
        if (adHolder != null) {
            if (this.mTempCache != null) {
                this.mTempCache.add(adHolder);
            }
        }
    }

    /**
     * Applies frequency rules to the given list. Placement pacing, then placement capping, are
     * checked once, and the first result other than FrequencyControl.noFilterCode is returned at
     * once with the list untouched. Otherwise each holder is checked for unit capping, then unit
     * pacing, and a failing holder gets a tracking record (mapped reason, its list index as
     * priority, its unit id) and is removed from the given list only, not from mCache. Returns
     * noFilterCode for a null or empty list and -1 after the per-unit pass.
     */
    public int checkCacheRules(List<AdHolder> cache, MCAdFormat adFormat, String placementId, StrategyConfig strategyConfig, JSONArray cappingItems) {
        if (cache == null || cache.isEmpty()) {
            return FrequencyControl.noFilterCode;
        }
        int placementPacing = PlacementPacingChecker.getInstance().check(placementId, strategyConfig);
        if (placementPacing != FrequencyControl.noFilterCode) {
            return placementPacing;
        }
        int placementCapping = PlacementCappingChecker.getInstance(SdkSettings.getInstance().getContext()).check(strategyConfig, placementId);
        if (placementCapping != FrequencyControl.noFilterCode) {
            return placementCapping;
        }
        ArrayList<AdHolder> discardedList = new ArrayList<>();
        Iterator<AdHolder> it = cache.iterator();
        // idx advances for every position, including holders that pass or throw, so the priority
        // in a record matches the holder's place in the list passed in.
        int idx = 0;
        while (it.hasNext()) {
            try {
                AdHolder holder = it.next();
                MCMediationAdapter adapter = holder.getAdapter();
                MediationUnitInfo unitInfo = adapter.getLoadInfo().getMediationUnitInfo();
                int unitCapping = PlacementCappingChecker.getInstance(SdkSettings.getInstance().getContext()).check("", unitInfo, FormatKeys.getKey(adFormat));
                if (unitCapping != FrequencyControl.noFilterCode) {
                    addTrackingRecord(cappingItems, adapter.getTrackingInfo(), false, mapMediationCode(unitCapping), idx, "" + unitInfo.getUnitId());
                    discardedList.add(holder);
                } else {
                    int unitPacing = PlacementPacingChecker.getInstance().check(adFormat, unitInfo);
                    if (unitPacing != FrequencyControl.noFilterCode) {
                        addTrackingRecord(cappingItems, adapter.getTrackingInfo(), false, mapMediationCode(unitPacing), idx, "" + unitInfo.getUnitId());
                        discardedList.add(holder);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            idx++;
        }
        if (!discardedList.isEmpty()) {
            // Removal waits until the loop ends so the iterator is not invalidated.
            synchronized (this.mCache) {
                cache.removeAll(discardedList);
            }
        }
        return -1;
    }

    /**
     * Filters a list in place, without tracking and without returning a result. Holders with a
     * null loadInfo are kept. For every other holder the placement pacing and capping checks are
     * re-run, so a placement-level block removes each of them; otherwise unit pacing, then unit
     * capping, decide, which is the reverse of the unit order in the instance overload.
     */
    public static void checkCacheRules(List<AdHolder> cache, MCAdFormat adFormat, String placementId, StrategyConfig strategyConfig) {
        if (cache == null || cache.isEmpty()) {
            return;
        }
        int idx = 0;
        // idx advances only when a holder is kept, because a removal shifts the next holder into
        // the same index. Example: in [A, B, C] with B capped, A is kept and idx becomes 1, B is
        // removed, and C is then read at index 1.
        while (idx < cache.size()) {
            // Reads the holder's loadInfo field directly, while the instance overload goes through
            // the adapter.
            MCLoadInfo loadInfo = cache.get(idx).loadInfo;
            if (loadInfo != null) {
                MediationUnitInfo unitInfo = loadInfo.getMediationUnitInfo();
                if (PlacementPacingChecker.getInstance().check(placementId, strategyConfig) != FrequencyControl.noFilterCode || PlacementCappingChecker.getInstance(SdkSettings.getInstance().getContext()).check(strategyConfig, placementId) != FrequencyControl.noFilterCode || PlacementPacingChecker.getInstance().check(adFormat, unitInfo) != FrequencyControl.noFilterCode) {
                    cache.remove(idx);
                } else {
                    if (PlacementCappingChecker.getInstance(SdkSettings.getInstance().getContext()).check("", unitInfo, FormatKeys.getKey(adFormat)) != FrequencyControl.noFilterCode) {
                        cache.remove(idx);
                    } else {
                        idx++;
                    }
                }
            } else {
                idx++;
            }
        }
    }

    /**
     * Refreshes prices, which also re-sorts mCache, copies mCache under its lock, optionally
     * appends the temp holders under theirs, and sorts the combined copy. Each call returns a new
     * list; with isIncludeTemp true, temp and main holders are interleaved by AdHolder's ordering.
     */
    public List<AdHolder> collectCache(boolean isIncludeTemp) {
        List<AdHolder> cacheList;
        refreshCachePrices();
        synchronized (this.mCache) {
            cacheList = new ArrayList<>(this.mCache);
        }
        if (isIncludeTemp) {
            synchronized (this.mTempCache) {
                cacheList.addAll(this.mTempCache);
            }
        }
        Collections.sort(cacheList);
        return cacheList;
    }

    /**
     * Re-prices each main holder whose info is a MediationAdInfo from the adapter's
     * getRealCachePriceInfo, then re-sorts mCache. It holds both the instance monitor and the
     * mCache lock, so it cannot overlap another refresh or a locked removal. Holders whose adapter
     * returns null, or whose info is another MCAdInfo type, keep their info.
     */
    public final synchronized void refreshCachePrices() {
        if (this.mCache != null) {
            synchronized (this.mCache) {
                if (!this.mCache.isEmpty()) {
                    for (int i = 0; i < this.mCache.size(); i++) {
                        AdHolder cache = this.mCache.get(i);
                        MCAdInfo adInfo = cache.getInfo();
                        MCMediationAdapter adapter = cache.getAdapter();
                        if (adInfo instanceof MediationAdInfo) {
                            double oldPrice = ((MediationAdInfo) cache.getInfo()).getPrice();
                            MCNativeAd nativeAd = cache.getInfo().getNativeAd();
                            IAdInfo realCachePriceInfo = adapter.getRealCachePriceInfo();
                            if (realCachePriceInfo != null) {
                                // The new info is built from the same adapter, load info, format
                                // and native ad as the old one, with the fresh price data.
                                MediationAdInfo realInfo = new MediationAdInfo(adapter, cache.loadInfo, realCachePriceInfo, this.mAdFormat, nativeAd);
                                double newPrice = realInfo.price;
                                // Exact double comparison: only a changed value triggers
                                // replacement. Example: old 1.2 and new 1.5 swap the info, which
                                // can move the holder when mCache is sorted below.
                                if (oldPrice != newPrice) {
                                    Logger.info("checkPriceWithMoreHighPriceCache", "new cache info update,old price = " + oldPrice + " new price = " + newPrice);
                                    cache.setInfo(realInfo);
                                    AdRecord adRecord = adapter.getTrackingInfo();
                                    // fillAdInfo rewrites the tracking record from the new info,
                                    // but the record's earlier price is saved and restored around
                                    // it, so tracking keeps the old price while the holder's info
                                    // carries the new one.
                                    double adPrice = adRecord.getPrice();
                                    AdTrackingHelper.fillAdInfo(adRecord, cache.getInfo());
                                    adRecord.setPrice(adPrice);
                                }
                            }
                        }
                    }
                    Collections.sort(this.mCache);
                }
            }
        }
    }

    /**
     * Marks the native ad expired, then, on the calling thread, destroys the adapter of every
     * main-cache holder whose native ad is that same instance (identity, not equals) and removes
     * those holders from mCache. Null is ignored and temp holders are not examined.
     */
    public void destroyNativeAd(MCNativeAd nativeAd) {
        if (nativeAd != null) {
            AdLog.info("[call] destroy, destroying native ad, mcNativeAd=" + nativeAd);
            nativeAd.setExpired();
            List<AdHolder> updateList = getCacheList();
            List<AdHolder> destroyList = new ArrayList<>();
            if (updateList != null && updateList.size() > 0) {
                for (AdHolder holder : updateList) {
                    if (holder.getNativeAd() == nativeAd) {
                        try {
                            MCMediationAdapter adapter = holder.getAdapter();
                            AdLog.debug("velvatra", "the destroy method is called, start to destroy ad, " + adapter.getLoadInfo());
                            adapter.destroy();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        destroyList.add(holder);
                    }
                }
            }
            if (!destroyList.isEmpty()) {
                synchronized (this.mCache) {
                    this.mCache.removeAll(destroyList);
                }
            }
        }
    }

    /**
     * Returns the ready holders from a filtered copy of the main cache: all of them in cache order
     * when allReady is true, otherwise at most the first. The copy first goes through
     * checkCacheRules without records, and the per-holder loop runs only when that returns
     * noFilterCode. Unit-capped or paced holders are recorded but left in mCache; not-ready
     * holders are recorded with reason 0, removed from mCache and destroyed on the UI thread. A
     * ready-check report is sent at the end unless reporting itself throws.
     */
    public List<AdHolder> getReadyCaches(boolean allReady, StrategyConfig strategyConfig) {
        List<AdHolder> adHolders = getCacheList();
        ArrayList<AdHolder> destroyList = new ArrayList<>();
        JSONArray cappingList = new JSONArray();
        ArrayList<AdHolder> readyHolders = new ArrayList<>();
        int checkCacheResult = checkCacheRules(adHolders, this.mAdFormat, this.mPlacementId, strategyConfig, null);
        if (adHolders.size() > 0 && checkCacheResult == FrequencyControl.noFilterCode) {
            int idx = 0;
            for (AdHolder holder : adHolders) {
                try {
                    final MCMediationAdapter adapter = holder.getAdapter();
                    MediationUnitInfo unitInfo = adapter.getLoadInfo().getMediationUnitInfo();
                    // Unit rules are checked again here with a non-null record array, so any
                    // holder blocked at this point gets a tracking entry with its index as
                    // priority.
                    int unitCapping = PlacementCappingChecker.getInstance(SdkSettings.getInstance().getContext()).check("", unitInfo, FormatKeys.getKey(this.mAdFormat));
                    if (unitCapping != FrequencyControl.noFilterCode) {
                        addTrackingRecord(cappingList, adapter.getTrackingInfo(), false, mapMediationCode(unitCapping), idx, "" + unitInfo.getUnitId());
                    } else {
                        int unitPacing = PlacementPacingChecker.getInstance().check(this.mAdFormat, unitInfo);
                        if (unitPacing != FrequencyControl.noFilterCode) {
                            addTrackingRecord(cappingList, adapter.getTrackingInfo(), false, mapMediationCode(unitPacing), idx, "" + unitInfo.getUnitId());
                        } else if (adapter.isAdReady()) {
                            AdLog.info("is ad ready? true\n " + holder.getInfo());
                            readyHolders.add(holder);
                            addTrackingRecord(cappingList, adapter.getTrackingInfo(), true, -1, -1, "");
                            // Without allReady, the first ready ad is enough.
                            if (!allReady) {
                                break;
                            }
                        } else {
                            if (VELVATRA.isLogDebug()) {
                                AdLog.debug("velvatra", "isAdReady removeOutdatedCache: " + holder.getInfo());
                            }
                            addTrackingRecord(cappingList, adapter.getTrackingInfo(), false, 0, -1, "");
                            destroyList.add(holder);
                            // The holder is removed from mCache after the loop, while its adapter
                            // is destroyed separately on the UI thread.
                            VELVATRAUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.destroy();
                                }
                            });
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                idx++;
            }
            if (!destroyList.isEmpty()) {
                synchronized (this.mCache) {
                    this.mCache.removeAll(destroyList);
                }
            }
        }
        try {
            // Success is reported with the first ready holder's tracking info and the full record
            // array.
            if (readyHolders.size() > 0 && checkCacheResult == FrequencyControl.noFilterCode) {
                AdReportUtil.reportReadyCheck(true, -1, readyHolders.get(0).getAdapter().getTrackingInfo(), cappingList);
            } else {
                AppStrategy appStrategy = SdkSettings.getInstance().getAppStrategy();
                String showKey = "";
                AdRecord tracking = AdTrackingHelper.createRecord(showKey, this.mPlacementId, appStrategy, 0, this.mAdFormat);
                tracking.setReason(checkCacheResult);
                // The failure record carries an empty show key and the rule result as its reason;
                // the error code is 1 when an app strategy exists and 4 otherwise. Example: an
                // empty cache gives reason noFilterCode and code 1 once a strategy is loaded.
                int errorCode = 4;
                if (appStrategy != null) {
                    errorCode = 1;
                }
                AdReportUtil.reportReadyCheck(false, errorCode, tracking, cappingList);
            }
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
        return readyHolders;
    }

    /**
     * Picks the holder at index 0 of the given list as the winner after filtering that list in
     * place: checkCacheRules removes capped or paced holders and removeOutdatedCache removes
     * not-ready ones, both writing into one record array. The caller's list must therefore be
     * mutable, and this call changes it. On success the winner gets a show id and placement name
     * and is notified of its win with second-place data, and every later holder is notified of its
     * loss; otherwise null is returned and a show failure may be reported.
     */
    public AdHolder getWinAdapter(String showKey, List<AdHolder> list, boolean reportShowFailure, StrategyConfig strategyConfig) {
        AdRecord secondAdRecord;
        JSONArray perCappingList = new JSONArray();
        int checkCacheResult = checkCacheRules(list, this.mAdFormat, this.mPlacementId, strategyConfig, perCappingList);
        removeOutdatedCache(list, perCappingList);
        if (list.size() == 0 || checkCacheResult != FrequencyControl.noFilterCode) {
            if (reportShowFailure) {
                AppStrategy appStrategy = SdkSettings.getInstance().getAppStrategy();
                AdRecord tracking = AdTrackingHelper.createRecord(showKey != null ? showKey : "", this.mPlacementId, appStrategy, 0, this.mAdFormat);
                tracking.setReason(checkCacheResult);
                // Failure code: the rule result when a rule blocked, else 4 without an app
                // strategy and 1 with one. Example: an empty list with a strategy loaded reports
                // code 1.
                AdReportUtil.reportShowFailed(tracking, checkCacheResult != FrequencyControl.noFilterCode ? checkCacheResult : appStrategy == null ? 4 : 1, perCappingList.toString());
            }
            return null;
        }
        String placementName = AdInfoFormatter.formatPlacementName(showKey);
        AdHolder adHolder = list.get(0);
        MCMediationAdapter adapter = adHolder != null ? adHolder.getAdapter() : null;
        MCAdInfo winAdInfo = adHolder != null ? adHolder.getInfo() : null;
        if (adapter != null && winAdInfo != null) {
            try {
                AdRecord winAdRecord = adapter.getTrackingInfo();
                // The show id is built from the show key, the winner's tracking key and the
                // current time in milliseconds.
                String showId = AdInfoFormatter.buildShowId(showKey, winAdRecord.getTrackingKey(), System.currentTimeMillis());
                Logger.info("showId", "showId = " + showId);
                winAdRecord.setShowId(showId);
                winAdRecord.setPlacementName(placementName);
                Map<String, Object> notifyExtra = new HashMap<>();
                notifyExtra.put("weight", adapter.getLoadInfo().getWeight());
                boolean hasMoreThanOne = list.size() > 1;
                String waterfallInfo = null;
                if (hasMoreThanOne) {
                    AdHolder secondHolder = list.get(1);
                    IAdInfo secondInfo = secondHolder.getInfo();
                    secondAdRecord = secondHolder.getAdapter().getTrackingInfo();
                    // The second price is the runner-up's eCPM times 1000, so 0.0025 becomes 2.5;
                    // notifyLoss applies the same scale to the winning price.
                    notifyExtra.put("second_price", AdInfoFormatter.getEcpm(secondInfo) * 1000.0d);
                    notifyExtra.put("origin_irld", secondInfo.getOriginJsonString());
                    notifyExtra.put("bidding_name", secondHolder.getAdapter().getMediationName());
                    // Waterfall info collects the wf objects of holders whose mediation id is not
                    // 1 and is passed only to holders with mediation id 1: here the winner, and in
                    // notifyLoss each such loser.
                    waterfallInfo = buildWaterfallInfo(list);
                    if (winAdInfo.getMediationId() == 1 && waterfallInfo != null) {
                        notifyExtra.put("waterfall_info", waterfallInfo);
                    }
                } else {
                    secondAdRecord = null;
                }
                AdLog.debug("velvatra", "getWinMediationAdapter, notify win ad info=" + winAdInfo + "\n, notifyExtra=" + notifyExtra + "\n " + adapter.getLoadInfo());
                // The win event is tracked before notifyWin, with the runner-up's record, or null,
                // as the losing side.
                reportCacheEvent(winAdRecord, secondAdRecord);
                adapter.notifyWin(notifyExtra);
                if (hasMoreThanOne) {
                    notifyLoss(list, adapter, winAdInfo, winAdRecord, placementName, waterfallInfo);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // hasMediationFourAd looks at the main cache, not at this list, while the queued
            // BiddingEvent holds this already-filtered list itself.
            if (strategyConfig.isReportEnabled() && hasMediationFourAd()) {
                BiddingEvent biddingEvent = new BiddingEvent();
                biddingEvent.showKey = showKey;
                biddingEvent.placementId = this.mPlacementId;
                biddingEvent.placementName = placementName;
                biddingEvent.strategyConfig = strategyConfig;
                biddingEvent.cacheList = list;
                BiddingEventManager.getInstance(this.context).add(biddingEvent);
            }
            return adHolder;
        }
        AdLog.info("getWinMediationAdapter, winAdapter or winAdInfo is null.");
        return null;
    }

    /**
     * Notifies each holder after index 0 of its loss, in list order. Each loser gets the winner's
     * mediation name and origin JSON plus its own weight, and a loss event is tracked before the
     * adapter call. The reason is "102" when the winner's revenue precision equals "exact" and
     * "103" otherwise, and the price passed is the winner's eCPM times 1000. A failure for one
     * loser does not stop the others.
     */
    public final void notifyLoss(List<AdHolder> list, MCMediationAdapter winAdapter, MCAdInfo winAdInfo, AdRecord winAdRecord, String placementName, String waterfallInfo) {
        double winPrice = AdInfoFormatter.getEcpm(winAdInfo);
        for (int i = 1; i < list.size(); i++) {
            try {
                AdHolder lossHolder = list.get(i);
                MCAdInfo lossAdInfo = lossHolder.getInfo();
                MCMediationAdapter lossAdapter = lossHolder.getAdapter();
                AdRecord lossAdRecord = lossAdapter.getTrackingInfo();
                lossAdRecord.setPlacementName(placementName);
                HashMap<String, Object> notifyExtra = new HashMap<>();
                notifyExtra.put("bidding_name", winAdapter.getMediationName());
                notifyExtra.put("origin_irld", winAdInfo.getOriginJsonString());
                notifyExtra.put("weight", lossAdapter.getLoadInfo().getWeight());
                if (lossAdInfo.getMediationId() == 1 && waterfallInfo != null) {
                    notifyExtra.put("waterfall_info", waterfallInfo);
                }
                String lossReason;
                if (TextUtils.equals(winAdInfo.getRevenuePrecision(), "exact")) {
                    lossReason = "102";
                } else {
                    lossReason = "103";
                }
                reportCacheEventWithReason(winAdRecord, lossAdRecord, lossReason);
                lossAdapter.notifyLoss(lossReason, 1000.0 * winPrice, notifyExtra);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Attaches win extras built from both records and tracks event 22 on the winning record;
     * loseAdRecord may be null when there was a single candidate. Nothing happens without a
     * winning record.
     */
    public final void reportCacheEvent(AdRecord winAdRecord, AdRecord loseAdRecord) {
        if (winAdRecord == null) {
            return;
        }
        winAdRecord.setWinExtra(BidResultHelper.buildWinExtra(winAdRecord, loseAdRecord));
        AdEventTracker.getInstance(this.context).track(22, winAdRecord);
    }

    /**
     * Tracks event 23 on the losing record with loss extras that include reasonCode; both records
     * are required.
     */
    public final void reportCacheEventWithReason(AdRecord winAdRecord, AdRecord loseAdRecord, String reasonCode) {
        if (winAdRecord == null || loseAdRecord == null) {
            return;
        }
        loseAdRecord.setLossExtra(BidResultHelper.buildLossExtra(winAdRecord, loseAdRecord, reasonCode));
        AdEventTracker.getInstance(this.context).track(23, loseAdRecord);
    }

    /**
     * Returns a JSON array string of the waterfall objects of holders whose mediation id is not 1,
     * skipping null objects and holders that throw, or null when none remain.
     */
    public final String buildWaterfallInfo(List<AdHolder> allHolders) {
        JSONArray array = new JSONArray();
        for (AdHolder hd : allHolders) {
            try {
                if (hd.getInfo().getMediationId() != 1) {
                    JSONObject obj = hd.getAdapter().getWfJSONObject();
                    if (obj != null) {
                        array.put(obj);
                    }
                }
            } catch (Throwable th) {
            }
        }
        if (array.length() == 0) {
            return null;
        }
        return array.toString();
    }

    // Maps a capping or pacing result to the reason code written to tracking records.
    public final int mapMediationCode(int code) {
        // For example 7 becomes 10, while 6 or any other unlisted code is returned unchanged.
        switch (code) {
            case 4:
                return 8;
            case 5:
                return 9;
            case 7:
                return 10;
            case 8:
                return 11;
            case 10:
                return 12;
            case 11:
                return 13;
            default:
                return code;
        }
    }
}
