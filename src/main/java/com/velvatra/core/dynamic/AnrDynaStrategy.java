package com.velvatra.core.dynamic;

import org.json.JSONObject;

/**
 * ANR 动态策略: 设备 ANR 次数达到 threshold 时, 广告位加载延迟 delay 毫秒
 * JSON: {"threshold":3, "delay":5000}
 */
public class AnrDynaStrategy {
    public final int threshold;
    public final long delay;

    public AnrDynaStrategy(int threshold, long delay) {
        this.threshold = threshold;
        this.delay = delay;
    }

    /**
     * threshold 缺失或不大于0时返回 null
     */
    public static AnrDynaStrategy fromJson(JSONObject json) {
        int threshold = json.optInt("threshold", 0);
        return threshold > 0 ? new AnrDynaStrategy(threshold, json.optLong("delay", 0)) : null;
    }
}
