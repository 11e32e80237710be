// Stand-in for what the AppLovin MAX SDK's full-screen ads (interstitial, app open, rewarded) share. Loading fills
// only a unit registered on AppLovinSdk, else fails with no-fill 204; showing fires display, revenue (the registered
// price), reward (rewarded only) and hide. Every callback is posted on the main looper.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

abstract class MaxFullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean destroyed;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * The key and value are ignored in this stub, whereas the MAX SDK keeps extra parameters for
     * the ad's requests.
     */
    public void setExtraParameter(String key, String value) {
    }

    /**
     * Ignored here too, unlike the MAX SDK, which keeps local extra parameters.
     */
    public void setLocalExtraParameter(String key, Object value) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                ad = AppLovinSdk.fill(adUnitId, format);
                if (listener == null) {
                    return;
                }
                if (ad == null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill",
                            "ad unit " + adUnitId + " is not registered"));
                } else {
                    listener.onAdLoaded(ad);
                }
            }
        });
    }

    public boolean isReady() {
        return ad != null && !destroyed;
    }

    public void showAd(String placement, String customData) {
        AppLovinSdk.recordShow(adUnitId, placement);
        final MaxAd shown = isReady() ? ad : null;
        ad = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (shown == null) {
                    listener.onAdDisplayFailed(null, new MaxError(MaxError.FULLSCREEN_AD_NOT_READY, "Ad not ready",
                            "no loaded ad for " + adUnitId));
                    return;
                }
                listener.onAdDisplayed(shown);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(shown);
                }
                if (listener instanceof MaxRewardedAdListener) {
                    ((MaxRewardedAdListener) listener).onUserRewarded(shown, AppLovinSdk.rewardOf(adUnitId));
                }
                // Hidden fires right after display in this stub. In the MAX SDK, onAdHidden comes
                // when the user closes the ad.
                listener.onAdHidden(shown);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        ad = null;
        listener = null;
        revenueListener = null;
    }
}
