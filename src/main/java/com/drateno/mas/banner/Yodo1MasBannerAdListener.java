package com.drateno.mas.banner;

import com.drateno.mas.error.Yodo1MasError;

/** event: one of the Yodo1Mas.EVENT_ codes (EVENT_OPENED: the impression); error: set for EVENT_ERROR */
public interface Yodo1MasBannerAdListener {
    void onBannerAdEvent(Yodo1MasBannerAdView bannerAdView, int event, Yodo1MasError error);
}
