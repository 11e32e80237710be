/*
 * Base of single-unit interstitial adapters: it keeps a loaded/not-loaded status that a load sets
 * and that any load failure, show failure or open clears, then hands each outcome on to the shared
 * callbacks. The load and show entry points here only log the unit and the current status.
 */
package com.drateno.mas.interstitial;

import android.app.Activity;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdvertAdapterBase;

import java.util.Collections;

public abstract class Yodo1MasInterstitialAdapterBase extends Yodo1MasAdvertAdapterBase {
    /**
     * Only LOADED counts as ready; nothing in this class sets LOADING.
     */
    protected AdvertStatus interstitialStatus = AdvertStatus.NONE;

    public Yodo1MasInterstitialAdapterBase(AdId adId) {
        // The list holds just this one id, which getAdUnitId returns.
        super(Collections.singletonList(adId));
    }

    public boolean isInterstitialAdLoaded() {
        return interstitialStatus == AdvertStatus.LOADED;
    }

    public void loadInterstitialAdvert(Activity activity) {
        Yodo1MasLog.d(TAG, "method: loadInterstitialAdvert, unit: " + getAdUnitId() + ", status: " + interstitialStatus);
    }

    public void showInterstitialAdvertFromActivity(Activity activity) {
        Yodo1MasLog.d(TAG, "method: showInterstitialAdvertFromActivity, unit: " + getAdUnitId() + ", status: " + interstitialStatus);
    }

    @Override
    protected void callbackLoad(Yodo1MasAdRequestResultInfo result) {
        // Set before the listener hears of the load, so isInterstitialAdLoaded already answers
        // true inside that callback.
        interstitialStatus = AdvertStatus.LOADED;
        super.callbackLoad(result);
    }

    @Override
    protected void callbackError(Yodo1MasError error, int code, String message, Yodo1MasAdRequestResultInfo result) {
        interstitialStatus = AdvertStatus.NONE;
        super.callbackError(error, code, message, result);
    }

    @Override
    protected void callbackOpen() {
        // An opened ad is used up, so the adapter needs a new load before it reports loaded again.
        interstitialStatus = AdvertStatus.NONE;
        super.callbackOpen();
    }
}
