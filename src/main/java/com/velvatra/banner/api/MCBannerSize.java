package com.velvatra.banner.api;

/**
 * 横幅广告尺寸: 320x50, 728x90, 300x250
 */
public enum MCBannerSize {
    /**
     * BaseLoader requests this size for every banner-format unit.
     */
    BANNER,
    LEADER,
    MREC
}
