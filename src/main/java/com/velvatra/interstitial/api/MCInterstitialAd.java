/*
 * Public interstitial API that passes every call to one PlacementAdLoader created with the
 * placement and the INTERSTITIAL format.
 */
package com.velvatra.interstitial.api;

import android.app.Activity;

import com.velvatra.core.ad.PlacementAdLoader;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCAdListener;
import com.velvatra.core.api.MCAdRevenueListener;

/**
 * 插屏广告: 一个广告位的加载与展示(回调在主线程)
 */
public class MCInterstitialAd {

    public final PlacementAdLoader loader;

    public MCInterstitialAd(Activity activity, String placementId) {
        loader = new PlacementAdLoader(activity, placementId, MCAdFormat.INTERSTITIAL);
    }

    public void setListener(MCAdListener listener) {
        loader.setAdListener(listener);
    }

    public void setRevenueListener(MCAdRevenueListener listener) {
        loader.setRevenueListener(listener);
    }

    /**
     * 开发者调用的加载(loadType 0)
     */
    public void loadAd() {
        loader.loadAd(0);
    }

    public boolean isReady() {
        // Readiness is whatever the loader reports for its loaded ad.
        return loader.hasLoadedAd();
    }

    /**
     * @param placement 展示场景名, 可为 null
     */
    public void showAd(Activity activity, String placement) {
        // A null placement leaves any scene set earlier in place rather than clearing it.
        if (placement != null) {
            loader.setPlacement(placement);
        }
        loader.showAd(activity, null, null);
    }

    public void destroy() {
        loader.destroy();
    }
}
