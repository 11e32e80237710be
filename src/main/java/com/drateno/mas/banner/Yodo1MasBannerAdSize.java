/*
 * The only banner size, and the default in Yodo1MasBannerConfig.
 */
package com.drateno.mas.banner;

public enum Yodo1MasBannerAdSize {
    Banner
}
