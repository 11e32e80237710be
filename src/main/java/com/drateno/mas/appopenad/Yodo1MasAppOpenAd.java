/*
 * Singleton app-open ad wrapper. Its private constructor registers one AppOpen listener with the
 * helper, and that listener forwards events and revenue to whichever app listeners are set at the
 * time. Load, readiness and show are passed to the helper with the AppOpen type.
 */
package com.drateno.mas.appopenad;

import android.app.Activity;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdValue;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;

/**
 * The app-open ad an app loads and shows (after Yodo1Mas init) over the networks of the config's "openads".
 */
public class Yodo1MasAppOpenAd {
    private static final Yodo1MasAppOpenAd instance = new Yodo1MasAppOpenAd();
    private Yodo1MasAppOpenAdListener adListener;
    private Yodo1MasAppOpenAdRevenueListener revenueListener;

    public static Yodo1MasAppOpenAd getInstance() {
        return instance;
    }

    private Yodo1MasAppOpenAd() {
        // Registered once, when the singleton is built at class load; app listeners can be swapped
        // later with no new registration, since this listener reads the fields on each event.
        Yodo1MasHelper.getInstance().setAdListener(Yodo1Mas.AdType.AppOpen, new Yodo1Mas.AdListener() {
            @Override
            public void onAdEvent(Yodo1Mas.AdType adType, int event, Yodo1MasError error) {
                // Events that arrive before setAdListener are dropped, not queued.
                if (adListener != null) {
                    adListener.onAppOpenAdEvent(Yodo1MasAppOpenAd.this, event, error);
                }
            }

            @Override
            public void onAdPayRevenue(Yodo1Mas.AdType adType, Yodo1MasAdValue adValue) {
                // Revenue is likewise dropped while no revenue listener is set.
                if (revenueListener != null) {
                    revenueListener.onAppOpenAdPayRevenue(Yodo1MasAppOpenAd.this, adValue);
                }
            }
        });
    }

    public void setAdListener(Yodo1MasAppOpenAdListener listener) {
        adListener = listener;
    }

    public void setAdRevenueListener(Yodo1MasAppOpenAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd(Activity activity) {
        Yodo1MasHelper.getInstance().loadAd(activity, Yodo1Mas.AdType.AppOpen);
    }

    public boolean isLoaded() {
        return Yodo1MasHelper.getInstance().isAdLoaded(Yodo1Mas.AdType.AppOpen);
    }

    public void showAd(Activity activity) {
        Yodo1MasHelper.getInstance().showAd(activity, Yodo1Mas.AdType.AppOpen);
    }
}
