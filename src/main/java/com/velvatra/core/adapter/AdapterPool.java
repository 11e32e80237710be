/*
 * Keeps weakly referenced adapters so a request id can be traced back to the ad record of
 * whichever live adapter holds it.
 */
package com.velvatra.core.adapter;

import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.cache.AdRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 已创建的适配器(弱引用), 用于按请求id找回广告记录
 */
public class AdapterPool {

    private static final AdapterPool INSTANCE = new AdapterPool();

    /**
     * The set is backed by a WeakHashMap, so an adapter drops out once nothing else references it,
     * and a duplicate is stored once.
     */
    private final Set<MCMediationAdapter> adapters = Collections.newSetFromMap(new WeakHashMap<MCMediationAdapter, Boolean>());

    public static AdapterPool getInstance() {
        return INSTANCE;
    }

    public synchronized void add(MCMediationAdapter adapter) {
        adapters.add(adapter);
    }

    public synchronized AdRecord findRecord(String requestId) {
        // The loop walks a snapshot of the set and returns the first adapter whose record has the
        // request id.
        for (MCMediationAdapter adapter : new ArrayList<>(adapters)) {
            AdRecord record = adapter != null ? adapter.getTrackingInfo() : null;
            if (record != null && record.getRequestId().equals(requestId)) {
                return record;
            }
        }
        return null;
    }
}
