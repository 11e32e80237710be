/*
 * An immutable snapshot of a placement's loading and ready state together with the ready ads,
 * built once and printed through toString.
 */
package com.velvatra.core.api;

import java.util.ArrayList;

/**
 * 广告位状态: 是否在加载, 是否有可展示的广告, 可展示的广告(按价格从高到低, 没有时为 null)
 */
public class MCAdStatusInfo {
    public final boolean isLoading;
    public final boolean isReady;
    /**
     * The list object itself is stored, not copied, and it may be null.
     */
    public final ArrayList<MCAdInfo> readyList;

    public MCAdStatusInfo(boolean isLoading, boolean isReady, ArrayList<MCAdInfo> readyList) {
        this.isLoading = isLoading;
        this.isReady = isReady;
        this.readyList = readyList;
    }

    @Override
    public String toString() {
        return "MCAdStatusInfo{isLoading=" + isLoading + ", isReady=" + isReady + ", readyList=" + readyList + "}";
    }
}
