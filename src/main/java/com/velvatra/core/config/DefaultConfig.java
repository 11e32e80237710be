/*
 * Each createDefault call returns a fresh instance, so a caller may change its fields without
 * affecting others.
 */
package com.velvatra.core.config;

/**
 * 策略字段的内置默认值, 服务器策略缺少字段时使用
 */
public class DefaultConfig {
    public long updateInterval = 3600000L;
    public long initTimeout = 5000L;
    public long requestTimeout = 15000L;

    public static DefaultConfig createDefault() {
        return new DefaultConfig();
    }
}
