/*
 * Ad formats, each with the integer code that strategies use.
 */
package com.velvatra.core.api;

/**
 * 广告类型, value 与策略中的 format 一致
 */
public enum MCAdFormat {
    NATIVE(0),
    REWARDED(1),
    BANNER(2),
    INTERSTITIAL(3),
    APP_OPEN(4);

    public final int value;

    MCAdFormat(int value) {
        this.value = value;
    }

    /**
     * 是否为视图类广告(横幅)
     */
    public boolean isAdViewAd() {
        return this == BANNER;
    }

    /**
     * 一次加载的默认超时(毫秒), 策略没有 max_req_wait_t 时使用
     */
    public static long getDeafultRequestTimeByFormat(MCAdFormat format) {
        // Defaults are 5000 ms for app open, 15000 ms for banner and native, and 60000 ms for
        // every other format, including null.
        if (format == APP_OPEN) {
            return 5000L;
        }
        return format == BANNER || format == NATIVE ? 15000L : 60000L;
    }
}
