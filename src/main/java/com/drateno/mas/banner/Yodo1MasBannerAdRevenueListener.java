/*
 * Callback through which a banner view reports a paid revenue value.
 */
package com.drateno.mas.banner;

import com.drateno.mas.ad.Yodo1MasAdValue;

public interface Yodo1MasBannerAdRevenueListener {
    void onBannerAdPayRevenue(Yodo1MasBannerAdView bannerAdView, Yodo1MasAdValue adValue);
}
