package com.drateno.mas.banner;

/** What the banner view asks of its banner adapters. */
public class Yodo1MasBannerConfig {
    public Yodo1MasBannerAdSize size = Yodo1MasBannerAdSize.Banner;
}
