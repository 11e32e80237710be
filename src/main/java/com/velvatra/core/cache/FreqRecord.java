/*
 * Holds one frequency-control record in one of two shapes, chosen by the constructor. The first is
 * a request counter keyed by key and dimension. The second is one impression described by app,
 * network, format, placement, source and month, day and hour. Count and time are the fields meant
 * to change after construction.
 */
package com.velvatra.core.cache;

/**
 * 频控记录. type "1": 请求计数(key, 维度, 次数, 计数窗口开始时间); type "2": 一次曝光
 */
public class FreqRecord {
    public final String type;
    public String key;
    public String dimension;
    public long time;
    public int count;

    public String appKey;
    public String networkId;
    public String format;
    public String networkFormat;
    public String placementId;
    public String sourceId;
    public int month;
    public int day;
    public int hour;

    /**
     * Counter shape; the impression fields stay null or zero.
     */
    public FreqRecord(String type, String key, String dimension, long time, int count) {
        this.type = type;
        this.key = key;
        this.dimension = dimension;
        this.time = time;
        this.count = count;
    }

    /**
     * Impression shape; key and dimension stay null and count stays 0, so time is the only field
     * both shapes fill.
     */
    public FreqRecord(String type, String appKey, String networkId, String format, String networkFormat, String placementId,
                      String sourceId, int month, int day, int hour, long time) {
        this.type = type;
        this.appKey = appKey;
        this.networkId = networkId;
        this.format = format;
        this.networkFormat = networkFormat;
        this.placementId = placementId;
        this.sourceId = sourceId;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Prints fields from both shapes together, so the unused shape's fields show as null.
        return "FreqRecord{type=" + type + ", key=" + key + ", dimension=" + dimension + ", count=" + count + ", time=" + time
                + ", networkId=" + networkId + ", format=" + format + ", placementId=" + placementId + ", sourceId=" + sourceId + "}";
    }
}
