/*
 * Decides whether an ad placement or ad-source request, or an impression, should be blocked by
 * frequency caps, and records requests and impressions so later checks can see them. updateConfig
 * turns one JSON object into four CapConfig sets: day counts, hour counts, impression pacing and
 * request caps, each split into global, per-format, per-network and per network-plus-format
 * limits. The filter methods read counters from in-memory ConcurrentHashMaps and, on a cache miss,
 * load them from the RecordStore and cache what they load. The save methods update the same maps
 * and write request counters and impression records through to the store. Every filter returns
 * noFilterCode (-1) to allow or a positive code naming the cap that fired, and the same code
 * number means different caps in different methods. One shared instance comes from getInstance,
 * and its constructor posts a background cleanup of stored records.
 */
package com.velvatra.core.frequency;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.cache.FreqRecord;
import com.velvatra.core.util.Logger;
import com.velvatra.core.thread.EventBus;
import com.velvatra.core.storage.RecordStore;
import com.velvatra.core.storage.StoreFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * All state lives in one instance shared across threads, so the counter maps are concurrent and
 * the date helpers are synchronized statics.
 */
public class FrequencyControl {

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built
     * instance to threads that skip the synchronized block.
     */
    public static volatile FrequencyControl instance; // 单例
    /**
     * Static and shared by all callers: every constructor call reassigns it, the date helpers
     * create it lazily, and all formatting goes through the synchronized static helpers, because
     * SimpleDateFormat keeps mutable state while formatting.
     */
    public static SimpleDateFormat dateFormat; // 共享的日期格式
    public final Object lock = new Object();
    public final String TAG = "b";
    /**
     * Every filter method returns this when no cap blocks, including after a swallowed exception;
     * any positive return means blocked.
     */
    public static int noFilterCode = -1; // 不过滤时的返回值

    /**
     * Persistent copy of request counters and impression records that the in-memory maps mirror;
     * filters fall back to it on a cache miss. It is also exposed through getStore and storeOf.
     */
    public final RecordStore store; // 频控记录存储

    // ===== 曝光次数与最近曝光时间的内存缓存，以及请求计数器缓存 =====
    public ConcurrentHashMap<String, Long> globalImpCounters; // 全局曝光缓存
    /**
     * Impression maps hold counts and timestamps side by side as Long values, told apart by key:
     * "day_<day>_<id>" and "hour_<day>_<hour>_<id>" are counts, "time_stamp_<id>" is the last
     * impression time in ms. The global map drops the id part, e.g. "day_7", "hour_7_14",
     * "time_stamp".
     */
    public ConcurrentHashMap<String, Long> placementImpCounters; // 广告位ID曝光缓存
    public ConcurrentHashMap<String, Long> formatImpCounters; // 广告格式曝光缓存
    public ConcurrentHashMap<String, Long> networkImpCounters; // 广告平台曝光缓存
    /**
     * Keyed by source id. Each FreqRecord holds the start time of the current request window and
     * the number of requests seen in it.
     */
    public ConcurrentHashMap<String, FreqRecord> sourceCounters; // 广告源计数器缓存（上次请求时间+次数，用于时间间隔过滤）

    /**
     * Keyed by the network id as a decimal string, e.g. "5".
     */
    public ConcurrentHashMap<String, FreqRecord> networkCounters; // 广告平台计数器缓存（上次请求时间+次数，用于时间间隔过滤）
    /**
     * Keyed "<networkId>_<format>", e.g. "5_2", the same shape as the config keys parsed by
     * parseReqCaps.
     */
    public ConcurrentHashMap<String, FreqRecord> networkFormatCounters; // 广告平台格式计数器缓存（上次请求时间+次数，用于时间间隔过滤）

    /**
     * Keyed by the app key from SdkSettings; holds the global request window.
     */
    public ConcurrentHashMap<String, FreqRecord> appCounters; // 全局计数器缓存（上次请求时间+次数，用于时间间隔过滤）

    /**
     * Keyed by the format string, which is the part after "-1_" in the config key.
     */
    public ConcurrentHashMap<String, FreqRecord> formatCounters; // 广告格式计数器缓存（上次请求时间+次数，用于时间间隔过滤）

    /**
     * Uses the same day/hour/time_stamp key scheme, with "<networkId>_<format>" as the id part.
     */
    public ConcurrentHashMap<String, Long> networkFormatImpCounters; // 广告平台格式曝光缓存

    public ConcurrentHashMap<String, Long> sourceImpCounters; // 广告源曝光缓存

    /**
     * Keyed by placement id; windows come from the maxCount and interval that callers pass in, not
     * from reqCaps.
     */
    public ConcurrentHashMap<String, FreqRecord> placementCounters; // 广告位请求计数器缓存
    // 频控配置
    public CapConfig dayCaps; // 按天曝光次数限制
    /**
     * Parsed with type 0 like dayCaps, so every pair is (count, 0) and only first is read by the
     * filters.
     */
    public CapConfig hourCaps; // 按小时曝光次数限制
    /**
     * Parsed with type 1, so pairs are (0, interval), the global value lands in globalInterval,
     * and filters read only second.
     */
    public CapConfig pacingCaps; // 曝光时间间隔
    /**
     * Built by parseReqCaps: pairs are (num, intvl) and both are used, as are globalCount and
     * globalInterval together. All four configs stay null until updateConfig runs or after
     * clearCaps, and every check treats null as no cap at that level.
     */
    public CapConfig reqCaps; // 请求次数与时间间隔限制

    /**
     * 获取单例
     *
     * @param context 上下文
     * @return FrequencyControl单例
     */
    public static FrequencyControl getInstance(Context context) {
        // The context is only used by the first successful call; later calls ignore their argument
        // and return the existing instance.
        if (instance == null) {
            synchronized (FrequencyControl.class) {
                // Second check under the class lock so two threads that both passed the first
                // check cannot each construct an instance.
                if (instance == null) {
                    instance = new FrequencyControl(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化存储与内存缓存
     *
     * @param context 上下文
     */
    public FrequencyControl(Context context) {
        // 获取记录存储
        store = RecordStore.getInstance(StoreFactory.getInstance(context));
        // 初始化共享的日期格式
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 在后台按当前月、日清理存储记录
        clearExpiredInBackground(monthOf(new Date()), dayOf(new Date()));
        // 初始化曝光缓存
        globalImpCounters = new ConcurrentHashMap<>(3);
        // store is assigned before the cleanup is posted because the posted task reads it; the
        // task touches only the store, so it does not depend on these maps being created yet.
        placementImpCounters = new ConcurrentHashMap<>(3);
        formatImpCounters = new ConcurrentHashMap<>(3);
        networkImpCounters = new ConcurrentHashMap<>(3);
        sourceImpCounters = new ConcurrentHashMap<>(3);
        // Unlike its neighbours this map starts at the default capacity; capacity only sizes the
        // table, and every map grows as keys arrive.
        sourceCounters = new ConcurrentHashMap<>();

        // 初始化请求计数器缓存
        networkCounters = new ConcurrentHashMap<>(3);
        networkFormatCounters = new ConcurrentHashMap<>(3);
        networkFormatImpCounters = new ConcurrentHashMap<>(3);
        placementCounters = new ConcurrentHashMap<>(3);
        formatCounters = new ConcurrentHashMap<>(3);
        appCounters = new ConcurrentHashMap<>(3);


    }


    /**
     * 更新频控配置
     *
     * @param rules 频控配置JSON（caps_d/caps_h/pacing/req_cap）
     */
    public synchronized void updateConfig(JSONObject rules) {
        // synchronized so that two config updates cannot interleave their field writes. Filters
        // read the fields without this lock.
        try {
            // A section missing from rules makes optJSONObject return null, parseCaps or
            // parseReqCaps then return null, and that whole cap level is switched off.
            if (rules != null) {
                // 解析按天、按小时次数限制与曝光时间间隔
                dayCaps = parseCaps(rules.optJSONObject("caps_d"), 0);
                hourCaps = parseCaps(rules.optJSONObject("caps_h"), 0);
                // type 1 makes parseCaps store values as intervals instead of counts.
                pacingCaps = parseCaps(rules.optJSONObject("pacing"), 1);

                reqCaps = parseReqCaps(rules.optJSONObject("req_cap"));
            } else {
                // 清空所有频控配置
                clearCaps();
            }
        } catch (Exception e) {
            // Any exception while parsing wipes all four configs through clearCaps, so a
            // half-parsed config never stays in force.
            Log.e("FreqControl", "规则解析失败", e);
            // 解析异常时清空配置，避免配置脏数据
            clearCaps();
        }
    }

    /**
     * Records one ad-source request in up to three windows: the network window and the
     * network-plus-format window when reqCaps has a matching entry, and the source window from the
     * caller's maxCount and interval. Each window restarts at count 1 when its start is older than
     * the interval, otherwise it increments; a missing record starts at 1 without reading the
     * store. Example with interval 60000: a record started 20000 ms ago with count 2 becomes 3;
     * one started 90000 ms ago resets to count 1 with the current time.
     */
    public void saveAdSourceRequest(int maxCount, long interval, int networkId, String sourceId, String typeFormat) {
        try {
            // Empty ids record nothing at all, not even the network window.
            if (TextUtils.isEmpty(sourceId) || TextUtils.isEmpty(typeFormat) || TextUtils.isEmpty(String.valueOf(networkId))) {
                return;
            }
            if (reqCaps != null) {
                Map<String, Pair<Integer, Integer>> networkCaps = reqCaps.getNetworkCaps();
                if (networkCaps != null && !networkCaps.isEmpty()) {
                    Pair<Integer, Integer> caps = networkCaps.get(String.valueOf(networkId));
                    // A window is kept only when both the request count and the interval are
                    // positive.
                    if (caps != null && caps.first > 0 && caps.second > 0) {
                        FreqRecord record = networkCounters.get(String.valueOf(networkId));
                        if (record != null) {
                            // 判断时间是否超过间隔，是否需要清空
                            if (System.currentTimeMillis() - record.getTime() > caps.second) {
                                // 超过间隔，清空重新计数
                                record.setTime(System.currentTimeMillis());
                                record.setCount(1);
                            } else {
                                // 在间隔内，自增计数
                                record.count++;
                            }
                        } else {
                            // 无缓存记录，创建新的计数器
                            record = new FreqRecord("1", String.valueOf(networkId), "network_id", System.currentTimeMillis(), 1);
                            // Cached right away so the next filter call sees this window without a
                            // store read.
                            networkCounters.put(String.valueOf(networkId), record);
                        }
                        Logger.log(TAG, "adSource req save to network:" + record);
                        // Written after every change so that a new instance can restore the window
                        // through getRequestRecord in filterAdSourceRequest.
                        store.saveRequestRecord(String.valueOf(networkId), "network_id", record.getCount(), record.getTime());
                    }
                }
                Map<String, Pair<Integer, Integer>> networkFormatCaps = reqCaps.getNetworkFormatCaps();
                if (networkFormatCaps != null && !networkFormatCaps.isEmpty()) {
                    // Built by string concatenation from the int id, e.g. 5 and "2" give "5_2",
                    // which matches the config keys.
                    Pair<Integer, Integer> caps = networkFormatCaps.get(networkId + "_" + typeFormat);
                    if (caps != null && caps.first > 0 && caps.second > 0) {
                        FreqRecord record = networkFormatCounters.get(networkId + "_" + typeFormat);
                        if (record != null) {
                            if (System.currentTimeMillis() - record.getTime() > caps.second) {
                                record.setTime(System.currentTimeMillis());
                                record.setCount(1);
                            } else {
                                record.count++;
                            }
                        } else {
                            // 无缓存记录，创建新的计数器
                            record = new FreqRecord("1", networkId + "_" + typeFormat, "network_format", System.currentTimeMillis(), 1);
                            networkFormatCounters.put(networkId + "_" + typeFormat, record);
                        }
                        Logger.log(TAG, "adSource req save to network_format:" + record);
                        store.saveRequestRecord(networkId + "_" + typeFormat, "network_format", record.getCount(), record.getTime());
                    }
                }
            }
            // Per-source limits come from the caller, so this window is kept even when reqCaps is
            // null.
            if (maxCount > 0 && interval > 0) {
                // 广告源请求计数
                FreqRecord adSourceRecord = sourceCounters.get(sourceId);
                if (adSourceRecord != null) {
                    // 判断时间是否超过间隔，是否需要清空
                    if (System.currentTimeMillis() - adSourceRecord.getTime() > interval) {
                        // 超过间隔，清空重新计数
                        adSourceRecord.setTime(System.currentTimeMillis());
                        adSourceRecord.setCount(1);
                    } else {
                        // 在间隔内，自增计数
                        adSourceRecord.count++;
                    }
                } else {
                    // 无缓存记录，创建新的计数器
                    adSourceRecord = new FreqRecord("1", sourceId, "source_id", System.currentTimeMillis(), 1);
                    sourceCounters.put(sourceId, adSourceRecord);
                }
                store.saveRequestRecord(sourceId, "source_id", adSourceRecord.getCount(), adSourceRecord.getTime());
            }
        } catch (Exception e) {
            // Failures are printed and swallowed; counters updated before the failure keep their
            // new values.
            e.printStackTrace();
        }
    }


    /**
     * 按全局与广告格式请求限制过滤广告位请求
     *
     * @param typeFormat 广告格式
     * @return 是否过滤：-1不过滤，大于0过滤并返回对应code
     */
    public int filterPlacementRequest(String typeFormat) {
        // Checks the global request window and then the format window; the first hit wins, so 14
        // (global) takes priority over 15 (format). A window blocks only while its count has
        // reached the limit and now - start <= interval. Example, num 5 and intvl 60000: count 5
        // started 30000 ms ago returns 14; started 70000 ms ago it passes, and the next
        // savePlacementRequest resets it to 1.
        try {
            if (reqCaps != null) {
                // 1. 全局请求限制过滤
                if (reqCaps.getGlobalCount() > 0 && reqCaps.getGlobalInterval() > 0) {
                    // The global window is keyed by the app key; without one, the global check is
                    // skipped rather than blocking.
                    String appKey = SdkSettings.getInstance().getAppKey(); // 获取App维度标识
                    if (!TextUtils.isEmpty(appKey)) {
                        // 获取全局请求计数器
                        FreqRecord appRecord = appCounters.get(appKey);
                        // 内存无记录时从存储读取
                        if (appRecord == null) {
                            // On a cache miss the stored window is loaded and cached; when the
                            // store has none, nothing is cached and this level cannot block.
                            appRecord = store.getRequestRecord(appKey, "app");
                            if (appRecord != null) {
                                appCounters.put(appKey, appRecord);
                            }
                        }
                        // 判断是否超过请求限制
                        if (appRecord != null && appRecord.getCount() >= reqCaps.getGlobalCount() && (System.currentTimeMillis() - appRecord.getTime() <= reqCaps.getGlobalInterval())) {
                            Logger.log(TAG, "placement req filter by global:" + appRecord.getCount() + ":" + reqCaps.getGlobalCount());
                            return 14;
                        }
                    }
                }

                // 2. 广告格式请求限制过滤
                Map<String, Pair<Integer, Integer>> formatCaps = reqCaps.getFormatCaps();
                if (formatCaps != null && !formatCaps.isEmpty()) {
                    // typeFormat is looked up as given, so it must match the format part of the
                    // config key exactly.
                    Pair<Integer, Integer> caps = formatCaps.get(typeFormat);
                    if (caps != null && caps.first > 0 && caps.second > 0) {
                        // 获取广告格式请求计数器
                        FreqRecord formatRecord = formatCounters.get(typeFormat);
                        // 内存无记录时从存储读取
                        if (formatRecord == null) {
                            formatRecord = store.getRequestRecord(typeFormat, "format");
                            if (formatRecord != null) {
                                formatCounters.put(typeFormat, formatRecord);
                            }
                        }
                        // 判断是否超过请求限制
                        if (formatRecord != null && formatRecord.getCount() >= caps.first && (System.currentTimeMillis() - formatRecord.getTime() <= caps.second)) {
                            Logger.log(TAG, "placement req filter by format:" + formatRecord.getCount() + ":" + caps.first);
                            return 15;
                        }
                    }
                }
            }
        } catch (Exception e) {

            // On any exception the method falls through to noFilterCode, so a failure allows the
            // request.
            e.printStackTrace();
        }
        return noFilterCode;
    }

    /**
     * 按广告位ID请求限制过滤
     *
     * @param openPlacementId 广告位ID
     * @return 是否过滤：-1不过滤，大于0过滤并返回对应code
     */
    public int filterPlacementId(int maxCount, long interval, String openPlacementId) {

        // Same window test as filterPlacementRequest, but limits come from the caller; maxCount or
        // interval <= 0 turns the check off. Returns 8 when blocked.
        try {
            if (maxCount > 0 && interval > 0) {
                // 验证请求是否超过限制
                FreqRecord placementRecord = placementCounters.get(openPlacementId);
                if (placementRecord == null) {
                    // Restores the window saved by savePlacementRequest under type "placement_id".
                    placementRecord = store.getRequestRecord(openPlacementId, "placement_id");
                    if (placementRecord != null) {
                        placementCounters.put(openPlacementId, placementRecord);
                    }
                }
                if (placementRecord != null && placementRecord.getCount() >= maxCount && (System.currentTimeMillis() - placementRecord.getTime() <= interval)) {
                    Logger.log(TAG, "placement req filter by placementId:" + placementRecord.getCount() + ":" + maxCount);
                    return 8;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return noFilterCode;
    }

    /**
     * 保存广告位请求计数
     *
     * @param maxCount 广告位请求次数限制
     * @param interval 广告位请求计数间隔
     * @param openPlacementId 广告位ID
     * @param typeFormat      广告格式
     */
    public void savePlacementRequest(int maxCount, long interval, String openPlacementId, int typeFormat) {
        // Counterpart of filterPlacementRequest and filterPlacementId: advances the global, format
        // and placement windows in that order, each resetting to count 1 once older than its
        // interval and incrementing otherwise. Unlike the filters, a cache miss here starts a
        // fresh record instead of reading the store, and each result is written through to the
        // store.
        try {
            if (reqCaps != null) {
                // 1. 全局请求计数保存
                if (reqCaps.getGlobalCount() > 0 && reqCaps.getGlobalInterval() > 0) {
                    String appKey = SdkSettings.getInstance().getAppKey(); // 获取App维度标识
                    if (!TextUtils.isEmpty(appKey)) {
                        // 获取全局请求计数器
                        FreqRecord appRecord = appCounters.get(appKey);
                        // 判断时间是否超过间隔，是否需要清空
                        if (appRecord != null) {
                            // Strict > here pairs with the filters' <=, so a window that a filter
                            // still treats as open is never reset.
                            if (System.currentTimeMillis() - appRecord.getTime() > reqCaps.getGlobalInterval()) {
                                // 重置计数器并更新时间
                                appRecord.setTime(System.currentTimeMillis());
                                appRecord.setCount(1);
                            } else {
                                // 自增计数
                                appRecord.count++;
                            }
                        } else {
                            // 无计数器则初始化
                            appRecord = new FreqRecord("1", appKey, "app", System.currentTimeMillis(), 1);
                            appCounters.put(appKey, appRecord);
                        }
                        Logger.log(TAG, "placement req save to global:" + appRecord);
                        store.saveRequestRecord(appKey, "app", appRecord.getCount(), appRecord.getTime());
                    }
                }

                // 2. 广告格式请求计数保存
                Map<String, Pair<Integer, Integer>> formatMap = reqCaps.getFormatCaps();
                if (formatMap != null && !formatMap.isEmpty()) {
                    // The int format is turned into its decimal string so it matches the string
                    // keys of the parsed format map.
                    Pair<Integer, Integer> pair = formatMap.get(String.valueOf(typeFormat));
                    if (pair != null && pair.first > 0 && pair.second > 0) {
                        // 判断时间是否超过间隔，是否需要清空
                        FreqRecord formatRecord = formatCounters.get(String.valueOf(typeFormat));
                        if (formatRecord != null) {
                            if (System.currentTimeMillis() - formatRecord.getTime() > pair.second) {
                                formatRecord.setTime(System.currentTimeMillis());
                                formatRecord.setCount(1);
                            } else {
                                formatRecord.count++;
                            }
                        } else {
                            // 无计数器则初始化
                            formatRecord = new FreqRecord("1", String.valueOf(typeFormat), "format", System.currentTimeMillis(), 1);
                            formatCounters.put(String.valueOf(typeFormat), formatRecord);
                        }
                        Logger.log(TAG, "placement req save to format:" + formatRecord);
                        store.saveRequestRecord(String.valueOf(typeFormat), "format", formatRecord.getCount(), formatRecord.getTime());
                    }
                }
            }

            // Placement limits come from the caller, so this window is advanced even when reqCaps
            // is null.
            if (maxCount > 0 && interval > 0) {
                // 3. 广告位ID请求计数保存
                FreqRecord placementRecord = placementCounters.get(openPlacementId);
                if (placementRecord != null) {
                    // 判断时间是否超过间隔，是否需要清空
                    if (System.currentTimeMillis() - placementRecord.getTime() > interval) {
                        // 超过间隔，清空重新计数
                        placementRecord.setTime(System.currentTimeMillis());
                        placementRecord.setCount(1);
                    } else {
                        // 在间隔内，自增计数
                        placementRecord.count++;
                    }
                } else {
                    // 无缓存记录，创建新的计数器
                    placementRecord = new FreqRecord("1", openPlacementId, "placement_id", System.currentTimeMillis(), 1);
                    placementCounters.put(openPlacementId, placementRecord);
                }
                Logger.log(TAG, "placement req save to placementId:" + placementRecord);
                store.saveRequestRecord(openPlacementId, "placement_id", placementRecord.getCount(), placementRecord.getTime());
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * 按广告平台、广告平台格式与广告源请求限制过滤广告源请求
     *
     * @param maxCount            广告源请求次数限制
     * @param interval            广告源请求计数间隔
     * @param networkFirmId       广告平台ID
     * @param sourceId            广告源ID
     * @param typeFormat          广告格式
     * @return 是否过滤：-1不过滤，大于0过滤并返回对应code
     */
    public int filterAdSourceRequest(int maxCount, long interval, int networkFirmId, String sourceId, String typeFormat) {
        // Runs three request checks in order: network (13), network plus format (14) and source
        // (15); the first hit wins. Empty sourceId or typeFormat skips every check and allows.
        // Each check uses the same open-window rule: count >= limit while now - start <= interval.
        try {
            // 空值校验
            if (!TextUtils.isEmpty(sourceId) && !TextUtils.isEmpty(typeFormat)) {
                if (reqCaps != null) {

                    // 1. 广告平台请求限制过滤
                    Map<String, Pair<Integer, Integer>> networkCaps = reqCaps.getNetworkCaps();
                    if (networkCaps != null && !networkCaps.isEmpty()) {
                        // The int network id becomes the same decimal key that saveAdSourceRequest
                        // writes.
                        Pair<Integer, Integer> caps = networkCaps.get(String.valueOf(networkFirmId));
                        if (caps != null && caps.first > 0 && caps.second > 0) {
                            // 获取广告平台请求计数器
                            FreqRecord networkRecord = networkCounters.get(String.valueOf(networkFirmId));
                            // 内存无记录时从存储读取
                            if (networkRecord == null) {
                                networkRecord = store.getRequestRecord(String.valueOf(networkFirmId), "network_id");
                                if (networkRecord != null) {
                                    networkCounters.put(String.valueOf(networkFirmId), networkRecord);
                                }
                            }
                            // 判断是否超过请求限制
                            if (networkRecord != null && networkRecord.getCount() >= caps.first && (System.currentTimeMillis() - networkRecord.getTime() <= caps.second)) {
                                Logger.log(TAG, "adSource req filter by network:" + networkRecord.getCount() + ":" + caps.first);
                                return 13;
                            }
                        }
                    }

                    // 2. 广告平台格式请求限制过滤
                    Map<String, Pair<Integer, Integer>> networkFormatCaps = reqCaps.getNetworkFormatCaps();
                    if (networkFormatCaps != null && !networkFormatCaps.isEmpty()) {
                        Pair<Integer, Integer> caps = networkFormatCaps.get(networkFirmId + "_" + typeFormat);
                        if (caps != null && caps.first > 0 && caps.second > 0) {
                            // 获取广告平台格式请求计数器
                            FreqRecord netFormatRecord = networkFormatCounters.get(networkFirmId + "_" + typeFormat);
                            // 内存无记录时从存储读取
                            if (netFormatRecord == null) {
                                // Loads the window that saveAdSourceRequest stored under type
                                // "network_format".
                                netFormatRecord = store.getRequestRecord(networkFirmId + "_" + typeFormat, "network_format");
                                if (netFormatRecord != null) {
                                    networkFormatCounters.put(networkFirmId + "_" + typeFormat, netFormatRecord);
                                }
                            }
                            // 判断是否超过请求限制
                            if (netFormatRecord != null && netFormatRecord.getCount() >= caps.first && (System.currentTimeMillis() - netFormatRecord.getTime() <= caps.second)) {
                                Logger.log(TAG, "adSource req filter by network_format:" + netFormatRecord.getCount() + ":" + caps.first);
                                return 14;
                            }
                        }
                    }

                }
                // The source check uses the caller's limits and so runs even when reqCaps is null.
                if (maxCount > 0 && interval > 0) {
                    // 3. 广告源请求限制过滤
                    FreqRecord adSourceRecord = sourceCounters.get(sourceId);
                    if (adSourceRecord == null) {
                        adSourceRecord = store.getRequestRecord(sourceId, "source_id");
                        if (adSourceRecord != null) {
                            sourceCounters.put(sourceId, adSourceRecord);
                        }
                    }
                    if (adSourceRecord != null && adSourceRecord.getCount() >= maxCount && (System.currentTimeMillis() - adSourceRecord.getTime() <= interval)) {
                        Logger.log(TAG, "adSource req filter by adSourceId:" + adSourceRecord.getCount() + ":" + maxCount);
                        return 15;
                    }
                }
            }
        } catch (Exception e) {

            // Exceptions are printed and the request is allowed.
            e.printStackTrace();
        }
        return noFilterCode;
    }

    /**
     * 按天、按小时曝光次数限制过滤广告位
     *
     * @param openPlacementId 广告位ID
     * @param typeFormat      广告格式
     * @param dayFreq         广告位ID天级别曝光频率
     * @param hourFreq        广告位ID小时级别曝光频率
     * @return 是否过滤：-1不过滤，大于0过滤并返回对应code
     */
    public int filterPlacementImp(String openPlacementId, String typeFormat, long dayFreq, long hourFreq) {
        // Runs six impression-count checks and returns on the first hit: day global 5, day format
        // 6, day placement 7, hour global 8, hour format 9, hour placement 10. Unlike request
        // windows there is no interval: the day and hour are part of the cache key, so a new day
        // or hour reads a new key. A count blocks once it is >= the limit.
        try {
            Date now = new Date();
            // Both values parse the two-digit strings from dayOf and hourOf, so "07" becomes 7 and
            // keys read like "day_7" or "hour_7_14".
            int day = Integer.parseInt(dayOf(now));
            int hour = Integer.parseInt(hourOf(now));

            // 1. 按天全局曝光过滤
            if (dayCaps != null) {
                if (dayCaps.getGlobalCount() > 0) {
                    String globalKey = SdkSettings.getInstance().getAppKey();
                    if (!TextUtils.isEmpty(globalKey)) {
                        // The global key carries no app key, so one map entry serves all lookups
                        // for that day.
                        Long impCount = globalImpCounters.get("day_" + day);
                        if (impCount == null) {
                            // The count is the size of the list the store returns for this key. It
                            // is cached only when non-empty, so an empty result makes every later
                            // call query the store again.
                            List<FreqRecord> records = store.getDayImpRecords(globalKey, "app");
                            if (records != null && !records.isEmpty()) {
                                impCount = (long) records.size();
                                globalImpCounters.put("day_" + day, impCount);
                            }
                        }
                        // No count from memory or store means no known impressions, so this level
                        // allows.
                        if (impCount != null && impCount >= dayCaps.getGlobalCount()) {
                            Logger.log(TAG, "placement imp filter day by global:" + impCount + ":" + dayCaps.getGlobalCount());
                            return 5;
                        }
                    }
                }

                // 2. 按天广告格式曝光过滤
                Map<String, Pair<Integer, Integer>> formatCaps = dayCaps.getFormatCaps();
                if (formatCaps != null && !formatCaps.isEmpty()) {
                    Pair<Integer, Integer> pair = formatCaps.get(typeFormat);
                    // Count caps are parsed as (count, 0), so only first holds a limit.
                    if (pair != null && pair.first > 0) {
                        Long impCount = formatImpCounters.get("day_" + day + "_" + typeFormat);
                        if (impCount == null) {
                            List<FreqRecord> records = store.getDayImpRecords(typeFormat, "format");
                            if (records != null && !records.isEmpty()) {
                                impCount = (long) records.size();
                                formatImpCounters.put("day_" + day + "_" + typeFormat, impCount);
                            }
                        }
                        if (impCount != null && impCount >= pair.first) {
                            Logger.log(TAG, "placement imp filter day by format:" + impCount + ":" + pair.first);
                            return 6;
                        }
                    }
                }
            }

            // 3. 按天广告位ID曝光过滤
            if (dayFreq > 0) {
                // dayFreq comes from the caller and is independent of dayCaps, so this runs even
                // with no day config. Example: dayFreq 3, day 7, placement "p1" reads key
                // "day_7_p1", and a value of 3 returns 7.
                Long impCount = placementImpCounters.get("day_" + day + "_" + openPlacementId);
                if (impCount == null) {
                    List<FreqRecord> records = store.getDayImpRecords(openPlacementId, "placement_id");
                    if (records != null && !records.isEmpty()) {
                        impCount = (long) records.size();
                        placementImpCounters.put("day_" + day + "_" + openPlacementId, impCount);
                    }
                }
                if (impCount != null && impCount >= dayFreq) {
                    Logger.log(TAG, "placement imp filter day by placementId:" + impCount + ":" + dayFreq);
                    return 7;
                }
            }

            // 4. 按小时全局曝光过滤
            if (hourCaps != null) {
                if (hourCaps.getGlobalCount() > 0) {
                    String globalKey = SdkSettings.getInstance().getAppKey();
                    if (!TextUtils.isEmpty(globalKey)) {
                        // Hour keys include the day as well as the hour, e.g. "hour_7_14".
                        Long impCount = globalImpCounters.get("hour_" + day + "_" + hour);
                        if (impCount == null) {
                            List<FreqRecord> records = store.getHourImpRecords(globalKey, "app");
                            if (records != null && !records.isEmpty()) {
                                impCount = (long) records.size();
                                globalImpCounters.put("hour_" + day + "_" + hour, impCount);
                            }
                        }
                        if (impCount != null && impCount >= hourCaps.getGlobalCount()) {
                            Logger.log(TAG, "placement imp filter hour by global:" + impCount + ":" + hourCaps.getGlobalCount());
                            return 8;
                        }
                    }
                }

                // 5. 按小时广告格式曝光过滤
                Map<String, Pair<Integer, Integer>> hourFormatCaps = hourCaps.getFormatCaps();
                if (hourFormatCaps != null && !hourFormatCaps.isEmpty()) {
                    Pair<Integer, Integer> hourPair = hourFormatCaps.get(typeFormat);
                    if (hourPair != null && hourPair.first > 0) {
                        Long impCount = formatImpCounters.get("hour_" + day + "_" + hour + "_" + typeFormat);
                        if (impCount == null) {
                            List<FreqRecord> records = store.getHourImpRecords(typeFormat, "format");
                            if (records != null && !records.isEmpty()) {
                                impCount = (long) records.size();
                                formatImpCounters.put("hour_" + day + "_" + hour + "_" + typeFormat, impCount);
                            }
                        }
                        if (impCount != null && impCount >= hourPair.first) {
                            Logger.log(TAG, "placement imp filter hour by format:" + impCount + ":" + hourPair.first);
                            return 9;
                        }
                    }
                }
            }

            // 6. 按小时广告位ID曝光过滤
            if (hourFreq > 0) {
                // Same pattern as the day placement check, with hourFreq and the key
                // "hour_<day>_<hour>_<id>".
                Long impCount = placementImpCounters.get("hour_" + day + "_" + hour + "_" + openPlacementId);
                if (impCount == null) {
                    List<FreqRecord> records = store.getHourImpRecords(openPlacementId, "placement_id");
                    if (records != null && !records.isEmpty()) {
                        impCount = (long) records.size();
                        placementImpCounters.put("hour_" + day + "_" + hour + "_" + openPlacementId, impCount);
                    }
                }
                if (impCount != null && impCount >= hourFreq) {
                    Logger.log(TAG, "placement imp filter hour by placementId:" + impCount + ":" + hourFreq);
                    return 10;
                }
            }
        } catch (Throwable e) {
            // Throwable is caught, so even errors fall through to noFilterCode.
            e.printStackTrace();
        }
        return noFilterCode;
    }

    /**
     * 按曝光时间间隔过滤广告位
     *
     * @param openPlacementId   广告位ID
     * @param typeFormat        广告格式
     * @param openPlacementIdInterval 广告位ID曝光间隔
     * @return 是否过滤：-1不过滤，大于0过滤并返回对应code
     */
    public int filterPlacementImpSecond(String openPlacementId, String typeFormat, long openPlacementIdInterval) {
        // Pacing checks: blocks while the time since the last impression is shorter than the
        // interval, returning 11 global, 12 format or 13 placement on the first hit. The test is
        // strict: with interval 30000, a gap of 10000 ms blocks and a gap of exactly 30000 ms
        // allows.
        try {
            // 1. 全局曝光间隔过滤
            if (pacingCaps != null) {
                if (pacingCaps.getGlobalInterval() > 0) {
                    String globalKey = SdkSettings.getInstance().getAppKey(); // 全局维度标识
                    if (!TextUtils.isEmpty(globalKey)) {
                        // The last time shares the global map with the count keys under the fixed
                        // key "time_stamp".
                        Long lastImpTime = globalImpCounters.get("time_stamp");
                        if (lastImpTime == null) {
                            // On a miss the newest stored impression for the app key supplies the
                            // time, which is then cached.
                            FreqRecord record = store.getLatestImpRecord(globalKey, "app");
                            if (record != null) {
                                lastImpTime = record.getTime();
                                globalImpCounters.put("time_stamp", lastImpTime);
                            }
                        }
                        if (lastImpTime != null) {
                            long diff = System.currentTimeMillis() - lastImpTime;
                            if (diff < pacingCaps.getGlobalInterval()) {
                                Logger.log(TAG, "placement imp filter second by global:" + diff + ":" + pacingCaps.getGlobalInterval());
                                return 11;
                            }
                        }
                    }
                }

                // 2. 广告格式曝光间隔过滤
                Map<String, Pair<Integer, Integer>> formatPacing = pacingCaps.getFormatCaps();
                if (formatPacing != null && !formatPacing.isEmpty()) {
                    Pair<Integer, Integer> pair = formatPacing.get(typeFormat);
                    // Pacing pairs are (0, interval), so only second is checked.
                    if (pair != null && pair.second > 0) {
                        Long lastImpTime = formatImpCounters.get("time_stamp_" + typeFormat);
                        if (lastImpTime == null) {
                            FreqRecord record = store.getLatestImpRecord(typeFormat, "format");
                            if (record != null) {
                                lastImpTime = record.getTime();
                                formatImpCounters.put("time_stamp_" + typeFormat, lastImpTime);
                            }
                        }
                        if (lastImpTime != null) {
                            long diff = System.currentTimeMillis() - lastImpTime;
                            if (diff < pair.second) {
                                Logger.log(TAG, "placement imp filter second by format:" + diff + ":" + pair.second);
                                return 12;
                            }
                        }
                    }
                }
            }

            // 3. 广告位ID曝光间隔过滤
            if (openPlacementIdInterval > 0) {
                // Limit from the caller; with no cached or stored impression for the placement,
                // nothing can block.
                Long lastImpTime = placementImpCounters.get("time_stamp_" + openPlacementId);
                if (lastImpTime == null) {
                    FreqRecord record = store.getLatestImpRecord(openPlacementId, "placement_id");
                    if (record != null) {
                        lastImpTime = record.getTime();
                        placementImpCounters.put("time_stamp_" + openPlacementId, lastImpTime);
                    }
                }
                if (lastImpTime != null) {
                    long diff = System.currentTimeMillis() - lastImpTime;
                    if (diff < openPlacementIdInterval) {
                        Logger.log(TAG, "placement imp filter second by placementId:" + diff + ":" + openPlacementIdInterval);
                        return 13;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The first level that fires ends the method; with none firing, the allow code comes back.
        return noFilterCode;
    }

    /**
     * 按天、按小时曝光次数限制过滤广告源
     *
     * @param networkId 广告平台ID
     * @param sourceId 广告源ID
     * @param typeFormat 广告格式
     * @param dayFreq 广告源天级别曝光次数限制
     * @param hourFreq 广告源小时级别曝光次数限制
     * @param sourceInterval 广告源曝光间隔（未使用）
     * @return 是否过滤：-1不过滤，大于0过滤并返回对应code
     */
    public int filterAdSourceImp(String networkId, String sourceId, String typeFormat, long dayFreq, long hourFreq, long sourceInterval) {
        // sourceInterval is not read here; source pacing is done by filterAdSourceImpSecond.
        // Checks run in order: day network 4, day network plus format 5, day source 6, hour
        // network 7, hour network plus format 8, hour source 9, first hit wins. networkId arrives
        // as a string, but the keys match those savePlacementImp builds from its int id because
        // concatenation writes the same digits.
        try {
            Date now = new Date();
            int day = Integer.parseInt(dayOf(now));
            int hour = Integer.parseInt(hourOf(now));

            // 1. 按天广告平台曝光过滤
            if (dayCaps != null) {
                Map<String, Pair<Integer, Integer>> networkCaps = dayCaps.getNetworkCaps();
                if (networkCaps != null && !networkCaps.isEmpty()) {
                    // A network-only cap comes from a config key of the form "<networkId>_-1".
                    Pair<Integer, Integer> pair = networkCaps.get(networkId);
                    if (pair != null && pair.first > 0) {
                        Long impCount = networkImpCounters.get("day_" + day + "_" + networkId);
                        if (impCount == null) {
                            List<FreqRecord> records = store.getDayImpRecords(networkId, "network_id");
                            if (records != null && !records.isEmpty()) {
                                impCount = (long) records.size();
                                networkImpCounters.put("day_" + day + "_" + networkId, impCount);
                            }
                        }
                        if (impCount != null && impCount >= pair.first) {
                            Logger.log(TAG, "adSource imp filter day by network:" + impCount + ":" + pair.first);
                            return 4;
                        }
                    }
                }

                // 2. 按天广告平台格式曝光过滤
                Map<String, Pair<Integer, Integer>> networkFormatCaps = dayCaps.getNetworkFormatCaps();
                if (networkFormatCaps != null && !networkFormatCaps.isEmpty()) {
                    // Network-plus-format caps keep the whole config key, so this lookup rebuilds
                    // "<networkId>_<format>".
                    Pair<Integer, Integer> nfPair = networkFormatCaps.get(networkId + "_" + typeFormat);
                    if (nfPair != null && nfPair.first > 0) {
                        Long impCount = networkFormatImpCounters.get("day_" + day + "_" + networkId + "_" + typeFormat);
                        if (impCount == null) {
                            List<FreqRecord> records = store.getDayImpRecords(networkId + "_" + typeFormat, "network_format");
                            if (records != null && !records.isEmpty()) {
                                impCount = (long) records.size();
                                networkFormatImpCounters.put("day_" + day + "_" + networkId + "_" + typeFormat, impCount);
                            }
                        }
                        if (impCount != null && impCount >= nfPair.first) {
                            Logger.log(TAG, "adSource imp filter day by network_format:" + impCount + ":" + nfPair.first);
                            return 5;
                        }
                    }
                }
            }

            // 3. 按天广告源曝光过滤
            if (dayFreq > 0) {
                // dayFreq is the caller's limit, so this check does not depend on dayCaps.
                Long impCount = this.sourceImpCounters.get("day_" + day + "_" + sourceId);
                if (impCount == null) {
                    List<FreqRecord> records = store.getDayImpRecords(sourceId, "source_id");
                    if (records != null && !records.isEmpty()) {
                        impCount = (long) records.size();
                        sourceImpCounters.put("day_" + day + "_" + sourceId, impCount);
                    }
                }
                if (impCount != null && impCount >= dayFreq) {
                    Logger.log(TAG, "adSource imp filter day by adSourceId:" + impCount + ":" + dayFreq);
                    return 6;
                }
            }

            // 4. 按小时广告平台曝光过滤
            if (hourCaps != null) {
                Map<String, Pair<Integer, Integer>> hourNetworkCaps = hourCaps.getNetworkCaps();
                if (hourNetworkCaps != null && !hourNetworkCaps.isEmpty()) {
                    Pair<Integer, Integer> hourPair = hourNetworkCaps.get(networkId);
                    if (hourPair != null && hourPair.first > 0) {
                        // Hour keys add the hour after the day, e.g. "hour_7_14_5".
                        Long impCount = networkImpCounters.get("hour_" + day + "_" + hour + "_" + networkId);
                        if (impCount == null) {
                            List<FreqRecord> records = store.getHourImpRecords(networkId, "network_id");
                            if (records != null && !records.isEmpty()) {
                                impCount = (long) records.size();
                                networkImpCounters.put("hour_" + day + "_" + hour + "_" + networkId, impCount);
                            }
                        }
                        if (impCount != null && impCount >= hourPair.first) {
                            Logger.log(TAG, "adSource imp filter hour by network:" + impCount + ":" + hourPair.first);
                            return 7;
                        }
                    }
                }

                // 5. 按小时广告平台格式曝光过滤
                Map<String, Pair<Integer, Integer>> hourNetworkFormatCaps = hourCaps.getNetworkFormatCaps();
                if (hourNetworkFormatCaps != null && !hourNetworkFormatCaps.isEmpty()) {
                    Pair<Integer, Integer> hourNfPair = hourNetworkFormatCaps.get(networkId + "_" + typeFormat);
                    if (hourNfPair != null && hourNfPair.first > 0) {
                        Long impCount = networkFormatImpCounters.get("hour_" + day + "_" + hour + "_" + networkId + "_" + typeFormat);
                        if (impCount == null) {
                            List<FreqRecord> records = store.getHourImpRecords(networkId + "_" + typeFormat, "network_format");
                            if (records != null && !records.isEmpty()) {
                                impCount = (long) records.size();
                                networkFormatImpCounters.put("hour_" + day + "_" + hour + "_" + networkId + "_" + typeFormat, impCount);
                            }
                        }
                        if (impCount != null && impCount >= hourNfPair.first) {
                            Logger.log(TAG, "adSource imp filter hour by network_format:" + impCount + ":" + hourNfPair.first);
                            return 8;
                        }
                    }
                }
            }

            // 6. 按小时广告源曝光过滤
            if (hourFreq > 0) {
                // Uses the same map as the day source check, told apart by the "hour_" prefix.
                Long impCount = this.sourceImpCounters.get("hour_" + day + "_" + hour + "_" + sourceId);
                if (impCount == null) {
                    List<FreqRecord> records = store.getHourImpRecords(sourceId, "source_id");
                    if (records != null && !records.isEmpty()) {
                        impCount = (long) records.size();
                        sourceImpCounters.put("hour_" + day + "_" + hour + "_" + sourceId, impCount);
                    }
                }
                if (impCount != null && impCount >= hourFreq) {
                    Logger.log(TAG, "adSource imp filter hour by adSourceId:" + impCount + ":" + hourFreq);
                    return 9;
                }
            }
        } catch (Throwable e) {
            // Any Throwable is swallowed and the impression is allowed.
            e.printStackTrace();
        }
        return noFilterCode;
    }

    /**
     * 按曝光时间间隔过滤广告源
     *
     * @param networkId 广告平台ID
     * @param sourceId 广告源ID
     * @param typeFormat 广告格式
     * @param sourceInterval 广告源曝光间隔
     * @return 是否过滤：-1不过滤，大于0过滤并返回对应code
     */
    public int filterAdSourceImpSecond(String networkId, String sourceId, String typeFormat, long sourceInterval) {
        // Pacing for ad sources: blocks while now - last impression < interval, returning 10
        // network, 11 network plus format or 12 source on the first hit. Last times come from
        // "time_stamp_..." keys in memory, or from the newest stored impression on a miss.
        try {
            // 1. 广告平台曝光间隔过滤
            if (pacingCaps != null) {
                Map<String, Pair<Integer, Integer>> networkPacing = pacingCaps.getNetworkCaps();
                if (networkPacing != null && !networkPacing.isEmpty()) {
                    Pair<Integer, Integer> pair = networkPacing.get(networkId);
                    if (pair != null && pair.second > 0) {
                        Long lastImpTime = networkImpCounters.get("time_stamp_" + networkId);
                        if (lastImpTime == null) {
                            FreqRecord record = store.getLatestImpRecord(networkId, "network_id");
                            if (record != null) {
                                lastImpTime = record.getTime();
                                networkImpCounters.put("time_stamp_" + networkId, lastImpTime);
                            }
                        }
                        // The missing-time and gap tests are joined in one condition; a missing
                        // time allows.
                        if (lastImpTime != null && System.currentTimeMillis() - lastImpTime < pair.second) {
                            Logger.log(TAG, "adSource imp filter second by network:" + lastImpTime + ":" + pair.second);
                            return 10;
                        }
                    }
                }

                // 2. 广告平台格式曝光间隔过滤
                Map<String, Pair<Integer, Integer>> networkFormatPacing = pacingCaps.getNetworkFormatCaps();
                if (networkFormatPacing != null && !networkFormatPacing.isEmpty()) {
                    Pair<Integer, Integer> nfPair = networkFormatPacing.get(networkId + "_" + typeFormat);
                    if (nfPair != null && nfPair.second > 0) {
                        // Reads the key that savePlacementImp writes,
                        // "time_stamp_<networkId>_<format>".
                        Long lastImpTime = networkFormatImpCounters.get("time_stamp_" + networkId + "_" + typeFormat);
                        if (lastImpTime == null) {
                            FreqRecord record = store.getLatestImpRecord(networkId + "_" + typeFormat, "network_format");
                            if (record != null) {
                                lastImpTime = record.getTime();
                                networkFormatImpCounters.put("time_stamp_" + networkId + "_" + typeFormat, lastImpTime);
                            }
                        }
                        if (lastImpTime != null) {
                            long diff = System.currentTimeMillis() - lastImpTime;
                            if (diff < nfPair.second) {
                                Logger.log(TAG, "adSource imp filter second by network_format:" + diff + ":" + nfPair.second);
                                return 11;
                            }
                        }
                    }
                }
            }

            // 3. 广告源曝光间隔过滤
            if (sourceInterval > 0) {
                // sourceInterval from the caller drives this check even when pacingCaps is null.
                Long lastImpTime = this.sourceImpCounters.get("time_stamp_" + sourceId);
                if (lastImpTime == null) {
                    FreqRecord record = store.getLatestImpRecord(sourceId, "source_id");
                    if (record != null) {
                        lastImpTime = record.getTime();
                        sourceImpCounters.put("time_stamp_" + sourceId, lastImpTime);
                    }
                }
                if (lastImpTime != null) {
                    long diff = System.currentTimeMillis() - lastImpTime;
                    if (diff < sourceInterval) {
                        Logger.log(TAG, "adSource imp filter second by adSourceId:" + diff + ":" + sourceInterval);
                        return 12;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached when nothing blocks or after a swallowed error.
        return noFilterCode;
    }


    /**
     * 保存一次曝光记录并更新内存缓存
     *
     * @param networkFirmId 广告平台ID
     * @param typeFormat 广告格式
     * @param openPlacementId 广告位ID
     * @param opensourceId 广告源ID
     */
    public void savePlacementImp(int networkFirmId, String typeFormat, String openPlacementId, String opensourceId) {
        // Stores one impression record carrying every dimension at once (app key, network, format,
        // network plus format, placement, source, month, day, hour, time), then updates the memory
        // caches: day counts, hour counts and last-impression times for global, format, network,
        // network plus format, placement and source. Memory updates are unconditional; the caps
        // argument is only logged, so counts build up even while no config is set.
        try {
            // The app key is only stored in the record; the global memory keys do not include it.
            String globalKey = SdkSettings.getInstance().getAppKey(); // 获取App维度标识
            Date now = new Date();
            // One time value serves the stored record and every timestamp key, so all dimensions
            // agree on the last impression.
            long impTime = System.currentTimeMillis(); // 曝光时间
            // Month is only needed for the stored record; memory keys use day and hour.
            int month = Integer.parseInt(monthOf(now));
            int day = Integer.parseInt(dayOf(now));
            int hour = Integer.parseInt(hourOf(now));

            // 1. 保存曝光记录到存储
            FreqRecord record = new FreqRecord("2", globalKey, String.valueOf(networkFirmId), typeFormat, (networkFirmId + "_" + typeFormat), openPlacementId, opensourceId, month, day, hour, impTime);
            // Written before the memory updates; if this throws, the catch skips every memory
            // update for this impression.
            store.saveImpRecord(record);

            // 2. 保存全局日级别曝光次数
            saveGlobalOrFormatOrNetwork(1, this.dayCaps, this.globalImpCounters, "day_" + day, impTime);
            // 3. 保存广告格式日级别曝光次数
            saveGlobalOrFormatOrNetwork(1, this.dayCaps, this.formatImpCounters, "day_" + day + "_" + typeFormat, impTime);
            // 4. 保存广告平台日级别曝光次数
            saveGlobalOrFormatOrNetwork(1, this.dayCaps, this.networkImpCounters,"day_" + day + "_" + networkFirmId, impTime);
            // 5. 保存广告平台格式日级别曝光次数
            saveGlobalOrFormatOrNetwork(1, this.dayCaps, this.networkFormatImpCounters, "day_" + day + "_" + networkFirmId + "_" + typeFormat, impTime);
            // 6. 保存广告位ID日级别曝光次数
            savePlacementOrAdSource(1, this.placementImpCounters,"day_" + day + "_" + openPlacementId, impTime);
            // 7. 保存广告源日级别曝光次数
            savePlacementOrAdSource(1, this.sourceImpCounters,"day_" + day + "_" + opensourceId, impTime);

            // 8. 保存全局小时级别曝光次数
            saveGlobalOrFormatOrNetwork(1, this.hourCaps, this.globalImpCounters,"hour_" + day + "_" + hour, impTime);
            // 9. 保存广告格式小时级别曝光次数
            saveGlobalOrFormatOrNetwork(1, this.hourCaps, this.formatImpCounters,"hour_" + day + "_" + hour + "_" + typeFormat, impTime);
            // 10. 保存广告平台小时级别曝光次数
            saveGlobalOrFormatOrNetwork(1, this.hourCaps, this.networkImpCounters,"hour_" + day + "_" + hour + "_" + networkFirmId, impTime);
            // 11. 保存广告平台格式小时级别曝光次数
            saveGlobalOrFormatOrNetwork(1, this.hourCaps, this.networkFormatImpCounters, "hour_" + day + "_" + hour + "_" + networkFirmId + "_" + typeFormat, impTime);
            // 12. 保存广告位ID小时级别曝光次数
            savePlacementOrAdSource(1, this.placementImpCounters,"hour_" + day + "_" + hour + "_" + openPlacementId, impTime);
            // 13. 保存广告源小时级别曝光次数
            savePlacementOrAdSource(1, this.sourceImpCounters,"hour_" + day + "_" + hour + "_" + opensourceId, impTime);

            // 14. 保存全局最近曝光时间
            saveGlobalOrFormatOrNetwork(2, this.pacingCaps, this.globalImpCounters,"time_stamp", impTime);
            // 15. 保存广告格式最近曝光时间
            saveGlobalOrFormatOrNetwork(2, this.pacingCaps, this.formatImpCounters,"time_stamp_" + typeFormat, impTime);
            // 16. 保存广告平台最近曝光时间
            saveGlobalOrFormatOrNetwork(2, this.pacingCaps, this.networkImpCounters,"time_stamp_" + networkFirmId, impTime);
            // 17. 保存广告平台格式最近曝光时间
            saveGlobalOrFormatOrNetwork(2, this.pacingCaps, this.networkFormatImpCounters, "time_stamp_" + networkFirmId + "_" + typeFormat, impTime);
            // 18. 保存广告位ID最近曝光时间
            savePlacementOrAdSource(2, this.placementImpCounters,"time_stamp_" + openPlacementId, impTime);
            // 19. 保存广告源最近曝光时间
            savePlacementOrAdSource(2, this.sourceImpCounters,"time_stamp_" + opensourceId, impTime);
        } catch (Throwable ignored) {

        }
    }

    /**
     * 保存全局/格式/网络曝光次数或最近曝光时间
     *
     * @param operType 操作类型：1 曝光次数统计 ；2 曝光时间戳统计
     * @param caps 频控配置（仅用于日志）
     * @param impCounters 曝光计数器
     * @param counterKey 计数器键
     * @param value 曝光时间
     */
    public void saveGlobalOrFormatOrNetwork(int operType,  CapConfig caps, ConcurrentHashMap<String, Long> impCounters, String counterKey, long value) {

        // operType 2 overwrites the key with the timestamp; any other value increments a count.
        // Example: a missing key becomes 1 and a cached 4 becomes 5. When a filter has already
        // cached the store count for the key, the increment continues from that count.
        Logger.log(TAG, "memory saveGlobalOrFormatOrNetwork:" + operType + ":" + counterKey + ":" + value + ":" + caps);
        // A null map is skipped; all maps are created in the constructor, so every call from
        // savePlacementImp passes a map.
        if (impCounters != null) {
            if (operType == 2) {
                impCounters.put(counterKey, value);
            } else {
                Long currentCount = impCounters.get(counterKey);
                impCounters.put(counterKey, currentCount == null ? 1L : currentCount + 1L);
            }
        }
    }

    /**
     * 保存广告源或广告位曝光次数或最近曝光时间
     *
     * @param operType 操作类型：1 曝光次数统计 ；2 曝光时间戳统计
     * @param impCounters 曝光计数器
     * @param itemKey 计数器键
     * @param value 曝光时间
     */
    public void savePlacementOrAdSource(int operType,  ConcurrentHashMap<String, Long> impCounters, String itemKey, long value) {
        // Same update as saveGlobalOrFormatOrNetwork without a caps argument; the log prints the
        // whole map.
        Logger.log(TAG, "memory savePlacementOrAdSource:" + operType + ":" + itemKey + ":" + value + ":" + impCounters);
        if (impCounters != null) {
            if (operType == 2) {
                // Timestamp keys keep only the latest value; earlier times are overwritten.
                impCounters.put(itemKey, value);
            } else {
                Long currentCount = impCounters.get(itemKey);
                // A missing count starts at 1, so the first impression seen in memory for a day or
                // hour key counts as one.
                impCounters.put(itemKey, currentCount == null ? 1L : currentCount + 1L);
            }
        }
    }

    /**
     * 在后台线程按当前月、日清理存储记录
     *
     * @param currentMonth 当前月
     * @param currentDay   当前天
     */
    public void clearExpiredInBackground(String currentMonth, final String currentDay) {
        // Hands the current month and day, two-digit strings from monthOf and dayOf, to
        // store.clearExpired on the EventBus thread; which records are removed is decided by the
        // store.
        try {
            // 提交到后台线程执行
            EventBus.getInstance().post(() -> {
                // Checked when the task runs, not when it is posted.
                if (FrequencyControl.this.store != null) {
                    // 清理无效数据
                    FrequencyControl.this.store.clearExpired(currentMonth, currentDay);
                }
            });
        } catch (Throwable e) {
            // If posting fails the error is printed and no cleanup happens.
            e.printStackTrace();
        }
    }

    // ===== 日期工具方法 =====
    /**
     * 获取月份
     *
     * @param date 日期
     * @return 月份字符串
     */
    public static synchronized String monthOf(Date date) {
        // Lazy creation covers calls made before any instance has been constructed, since this
        // method is static.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        // In the pattern "yyyy-MM-dd HH:mm:ss", characters 5 and 6 are MM, so this is a two-digit
        // month with a leading zero, formatted in the default time zone of the device.
        return dateFormat.format(date).substring(5, 7);
    }

    /**
     * 获取天数
     *
     * @param date 日期
     * @return 天数字符串
     */
    public static synchronized String dayOf(Date date) {
        // Same lazy creation as monthOf; the class lock of the synchronized static method also
        // guards this check.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        // Characters 8 and 9 of the pattern are dd, the two-digit day of the month.
        return dateFormat.format(date).substring(8, 10);
    }

    /**
     * 获取小时
     *
     * @param date 日期
     * @return 小时字符串
     */
    public static synchronized String hourOf(Date date) {
        // Same lazy creation as monthOf and dayOf.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        // Characters 11 and 12 are HH, the 24-hour clock from "00" to "23".
        return dateFormat.format(date).substring(11, 13);
    }

    /**
     * 获取实例的记录存储
     *
     * @param fc FrequencyControl实例
     * @return RecordStore实例
     */
    public static RecordStore storeOf(FrequencyControl fc) {
        // Static accessor that returns the same object as getStore.
        return fc.store;
    }

    /**
     * 解析次数或时间间隔限制配置（type=1为时间间隔，其他为曝光次数）
     *
     * @param input 单级别频控JSON
     * @param type 配置类型：1 曝光时间间隔；0 曝光次数
     * @return 频控配置对象
     */
    public final CapConfig parseCaps(JSONObject input, int type) {
        // Builds a CapConfig from a map of "<networkId>_<format>" keys to int values; -1 in either
        // part is a wildcard. Example, type 0: {"-1_-1":10, "-1_2":3, "5_-1":4, "5_2":2} gives
        // globalCount 10, format "2"=(3,0), network "5"=(4,0), network plus format "5_2"=(2,0).
        // With type 1 the same input gives globalInterval 10 and pairs (0,v). Null input returns
        // null.
        if (input == null) return null;
        CapConfig config = new CapConfig();
        Map<String, Pair<Integer, Integer>> formatMap = new HashMap<>();
        Map<String, Pair<Integer, Integer>> networkMap = new HashMap<>();
        Map<String, Pair<Integer, Integer>> networkFormatMap = new HashMap<>();
        int globalCount = 0;

        java.util.Iterator<String> keys = input.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optInt yields 0 for a non-numeric value, so such keys are dropped along with zero
            // and negative limits.
            int value = input.optInt(key);
            if (value <= 0) continue;

            // Only the exact key "-1_-1" is global; if it appeared more than once the last value
            // read would win.
            if ("-1_-1".equals(key)) {
                globalCount = value;
            } else {
                // Keys that do not split into exactly two parts, such as "5" or "5_2_1", are
                // ignored.
                String[] parts = key.split("_");
                if (parts.length == 2) {
                    String networkId = parts[0];
                    String typeFormat = parts[1];

                    // A wildcard network means the cap applies to a format across all networks.
                    if ("-1".equals(networkId)) {

                        if (type != 1) {
                            formatMap.put(typeFormat, new Pair<>(value, 0));
                        } else {
                            formatMap.put(typeFormat, new Pair<>(0, value)); // 曝光时间间隔
                        }

                    } else if ("-1".equals(typeFormat)) {
                        // A wildcard format means the cap applies to one network across all
                        // formats.
                        if (type != 1) {
                            networkMap.put(networkId, new Pair<>(value, 0));
                        } else {
                            networkMap.put(networkId, new Pair<>(0, value)); // 曝光时间间隔
                        }

                    } else {

                        // Both parts are concrete, so the whole key is kept for lookups like
                        // "5_2".
                        if (type != 1) {
                            networkFormatMap.put(key, new Pair<>(value, 0));
                        } else {
                            networkFormatMap.put(key, new Pair<>(0, value)); // 曝光时间间隔
                        }
                    }
                }
            }
        }

        // 赋值到config
        if (globalCount > 0) {
            // For pacing the global value is an interval, so it goes to globalInterval and
            // globalCount stays 0.
            if (type != 1) {
                config.setGlobalCount(globalCount);
            } else {
                config.setGlobalInterval(globalCount);
            }
        }
        // An empty map leaves the field null, and the filters treat null like an empty map.
        if (!formatMap.isEmpty()) config.setFormatCaps(formatMap);
        if (!networkMap.isEmpty()) config.setNetworkCaps(networkMap);
        if (!networkFormatMap.isEmpty()) config.setNetworkFormatCaps(networkFormatMap);
        return config;
    }

    /**
     * 解析请求次数与时间间隔限制配置（每项含num与intvl）
     *
     * @param input 请求限制JSON
     * @return 频控配置对象
     */
    public final CapConfig parseReqCaps(JSONObject input) {
        // Each key maps to an object with "num" and "intvl", and both must be positive or the key
        // is skipped. Example: {"-1_-1":{"num":5,"intvl":60000}, "-1_2":{"num":3,"intvl":10000}}
        // gives globalCount 5, globalInterval 60000 and format "2"=(3,10000). Null input returns
        // null, which switches request caps off.
        if (input == null) return null;
        CapConfig config = new CapConfig();
        Map<String, Pair<Integer, Integer>> formatMap = new HashMap<>();
        Map<String, Pair<Integer, Integer>> networkMap = new HashMap<>();
        Map<String, Pair<Integer, Integer>> networkFormatMap = new HashMap<>();
        int globalInterval = 0;
        int globalCount = 0;

        java.util.Iterator<String> keys = input.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A value that is not a JSON object is skipped.
            JSONObject  jsonObject = input.optJSONObject(key);
            if (jsonObject == null) continue;
            int interval = jsonObject.optInt("intvl");
            int num = jsonObject.optInt("num");
            // Count and interval both zero or less means no usable window, so the key is dropped.
            if (interval <= 0 || num <= 0) continue;
            if ("-1_-1".equals(key)) {
                globalCount = num;
                globalInterval = interval;
            } else {
                String[] parts = key.split("_");
                if (parts.length == 2) {
                    String networkId = parts[0];
                    String typeFormat = parts[1];

                    if ("-1".equals(networkId)) {

                        formatMap.put(typeFormat, new Pair<>(num, interval)); // 请求次数与时间间隔


                    } else if ("-1".equals(typeFormat)) {

                        networkMap.put(networkId, new Pair<>(num, interval)); // 请求次数与时间间隔


                    } else {

                        networkFormatMap.put(key, new Pair<>(num, interval)); // 请求次数与时间间隔

                    }
                }
            }
        }

        // 赋值到config
        if (globalCount > 0) {

            // globalCount and globalInterval are only ever set together, so a parsed global window
            // always has both.
            config.setGlobalCount(globalCount);

        }
        if (globalInterval > 0) {

            config.setGlobalInterval(globalInterval);
        }
        // As in parseCaps, empty maps stay null.
        if (!formatMap.isEmpty()) config.setFormatCaps(formatMap);
        if (!networkMap.isEmpty()) config.setNetworkCaps(networkMap);
        if (!networkFormatMap.isEmpty()) config.setNetworkFormatCaps(networkFormatMap);
        return config;
    }

    /**
     * 清空所有频控配置
     */
    public final void clearCaps() {
        // Only the configs are cleared; counters in memory and in the store remain, and
        // caller-supplied limits such as dayFreq or maxCount still apply.
        dayCaps = null;
        hourCaps = null;
        pacingCaps = null;
        reqCaps = null;
    }

    /**
     * Returns the live store, the same object that storeOf gives.
     */
    public RecordStore getStore() {
        return store;
    }


    /**
     * Returns the map itself, not a copy, so changes by callers alter what the filters read.
     */
    public ConcurrentHashMap<String, Long> getPlacementImpCounters() {
        return placementImpCounters;
    }

    /**
     * Live request windows for placements, shared with filterPlacementId and savePlacementRequest.
     */
    public ConcurrentHashMap<String, FreqRecord> getPlacementCounters() {
        return placementCounters;
    }



    /**
     * Live source request windows, shared with saveAdSourceRequest and filterAdSourceRequest.
     */
    public ConcurrentHashMap<String, FreqRecord> getSourceCounters() {
        return sourceCounters;
    }


    /**
     * Live source impression counts and timestamps, keyed like the other impression maps.
     */
    public ConcurrentHashMap<String, Long> getSourceImpCounters() {
        return sourceImpCounters;
    }

    // ===== 频控配置 =====
    public static class CapConfig {
        /**
         * Read only when parseCaps ran with type 1, or together with globalCount for request caps.
         */
        public int globalInterval; // 全局时间间隔
        /**
         * Pair order is (count, interval); which half is filled depends on the parser that built
         * the config.
         */
        public Map<String, Pair<Integer, Integer>> formatCaps; // 广告格式限制（次数,间隔）
        /**
         * Stays 0 when no global cap was configured, and every check on it requires a value above
         * 0.
         */
        public int globalCount; // 全局次数限制
        /**
         * Keyed by network id alone.
         */
        public Map<String, Pair<Integer, Integer>> networkCaps; // 广告平台限制（次数,间隔）
        /**
         * Keyed by the full "<networkId>_<format>" config key.
         */
        public Map<String, Pair<Integer, Integer>> networkFormatCaps; // 广告平台格式限制（次数,间隔）

        public void setGlobalCount(int count) { this.globalCount = count; }
        public void setGlobalInterval(int interval) { this.globalInterval = interval; }
        public void setNetworkCaps(Map<String, Pair<Integer, Integer>> caps) { this.networkCaps = caps; }
        public Map<String, Pair<Integer, Integer>> getNetworkCaps() { return networkCaps; }
        public Map<String, Pair<Integer, Integer>> getNetworkFormatCaps() { return networkFormatCaps; }
        public void setFormatCaps(Map<String, Pair<Integer, Integer>> caps) { this.formatCaps = caps; }
        public void setNetworkFormatCaps(Map<String, Pair<Integer, Integer>> caps) { this.networkFormatCaps = caps; }
        public int getGlobalInterval() { return globalInterval; }
        public Map<String, Pair<Integer, Integer>> getFormatCaps() { return formatCaps; }
        public int getGlobalCount() { return globalCount; }
    }
}
