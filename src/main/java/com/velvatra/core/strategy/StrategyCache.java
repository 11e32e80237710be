/*
 * Holds two version maps parsed from a strategy JSON, "cached" and "n_cache", together with the
 * strategy's local JSON. It uses them to fill a server reply with locally held sections.
 * parseCached and parseNetworkMap must run before the first getMergedMap call, because the merged
 * map is built once and then reused.
 */
package com.velvatra.core.strategy;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StrategyCache {

    public final String TAG = "d";
    public Map<String, String> cachedMap;
    public Map<String, String> networkMap;
    public Map<String, String> mergedMap;
    public JSONObject localData;

    /**
     * Does nothing when "cached" is empty or localData is null. For each listed name, localData's
     * value replaces serverJson's. When localData lacks the name, opt yields null and put removes
     * the key. Where the server and local versions differ, the cache entry takes the local
     * version. A parse error part way through leaves serverJson partly updated.
     */
    public void mergeCachedValues(JSONObject serverJson, String interval) {
        String cachedStr = serverJson.optString("cached");
        Map<String, String> mergedMap = getMergedMap();
        if (!TextUtils.isEmpty(cachedStr) && this.localData != null) {
            try {
                JSONObject serverCache = new JSONObject(cachedStr);
                Iterator names = new JSONObject(cachedStr).keys();
                while (names.hasNext()) {
                    String name = (String) names.next();
                    String serverVersion = serverCache.optString(name);
                    String localVersion = mergedMap.get(name);
                    serverJson.put(name, this.localData.opt(name));
                    if (!TextUtils.equals(serverVersion, localVersion)) {
                        TextUtils.isEmpty(interval);
                        serverCache.put(name, localVersion);
                    }
                }
                serverJson.put("cached", serverCache.toString());
            } catch (Throwable t) {
            }
        }
    }

    /**
     * A malformed "cached" string fails on construction, before any key is read, so cachedMap
     * becomes empty rather than partly filled.
     */
    public void parseCached(JSONObject json) {
        Map<String, String> cached = new HashMap<>();
        String cachedStr = json.optString("cached");
        if (!TextUtils.isEmpty(cachedStr)) {
            try {
                JSONObject cacheJs = new JSONObject(cachedStr);
                Iterator names = cacheJs.keys();
                while (names.hasNext()) {
                    String name = (String) names.next();
                    cached.put(name, cacheJs.optString(name));
                }
            } catch (Throwable t) {
            }
        }
        this.cachedMap = cached;
    }

    public void setLocalData(JSONObject data) {
        this.localData = data;
    }

    public JSONObject getLocalData() {
        return this.localData;
    }

    /**
     * A null map counts as empty, so this returns true before parseNetworkMap has run.
     */
    public boolean isNetworkMapEmpty() {
        return this.networkMap != null ? this.networkMap.size() == 0 : true;
    }

    public Map<String, String> getCachedMap() {
        return this.cachedMap;
    }

    public Map<String, String> getNetworkMap() {
        return this.networkMap;
    }

    public void parseNetworkMap(JSONObject data) {
        String nCache = data.optString("n_cache");
        Map<String, String> nCacheMap = new HashMap<>();
        if (!TextUtils.isEmpty(nCache)) {
            try {
                JSONObject nJsonCache = new JSONObject(nCache);
                Iterator names = nJsonCache.keys();
                while (names.hasNext()) {
                    String name = (String) names.next();
                    nCacheMap.put(name, nJsonCache.optString(name));
                }
            } catch (Throwable t) {
            }
        }
        this.networkMap = nCacheMap;
    }

    /**
     * Network entries override cached ones with the same key. For example, cached {a:1} and
     * network {a:2,b:3} give {a:2,b:3}. The result is memoized, so later parse calls do not change
     * it.
     */
    public synchronized Map<String, String> getMergedMap() {
        if (this.mergedMap == null) {
            this.mergedMap = new HashMap<>();
            if (this.cachedMap != null) {
                this.mergedMap.putAll(this.cachedMap);
            }
            if (this.networkMap != null) {
                this.mergedMap.putAll(this.networkMap);
            }
        }
        return this.mergedMap;
    }
}
