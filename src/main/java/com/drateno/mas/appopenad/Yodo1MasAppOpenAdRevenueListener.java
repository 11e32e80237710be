/*
 * Callback through which an app open ad reports a paid revenue value.
 */
package com.drateno.mas.appopenad;

import com.drateno.mas.ad.Yodo1MasAdValue;

public interface Yodo1MasAppOpenAdRevenueListener {
    void onAppOpenAdPayRevenue(Yodo1MasAppOpenAd ad, Yodo1MasAdValue adValue);
}
