package com.drateno.mas.nativeads;

import android.app.Activity;
import android.view.View;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdvertAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

import java.util.List;

/**
 * Base of the native adapters: the current ad unit id (placement), the load state and the load callbacks.
 */
public abstract class Yodo1MasNativeAdapterBase extends Yodo1MasAdvertAdapterBase {
    protected AdvertState nativeState = AdvertState.NONE;
    private int adIndex;
    private Activity activity;

    public Yodo1MasNativeAdapterBase(List<AdId> adIds) {
        super(adIds);
    }

    public abstract View getNativeAdView();

    /** next: move to the next placement first; null when there is none. */
    protected String getAdUniId(boolean next) {
        if (next) {
            adIndex++;
        }
        return adIndex < adIds.size() ? adIds.get(adIndex).adId : null;
    }

    public void loadNativeAd(Activity activity) {
        this.activity = activity;
        if (nativeState != AdvertState.LOADING) {
            adLoadStartTimeStamp = System.currentTimeMillis();
        }
    }

    public void loadNativeAd(Activity activity, int adPlacement) {
        Yodo1MasLog.d(TAG, "method: loadNativeAd, placement: " + adPlacement);
        loadNativeAd(activity);
    }

    public void loadNativeAd(Activity activity, Class<? extends View> layoutClass) {
        Yodo1MasLog.d(TAG, "method: loadNativeAd, layout: " + layoutClass);
        loadNativeAd(activity);
    }

    /** Loads the next placement; after the last one the next load starts at the first again. */
    public void loadNextNativeAd() {
        if (getAdUniId(true) == null) {
            adIndex = 0;
        } else {
            loadNativeAd(activity);
        }
    }

    protected void callbackLoad() {
        nativeState = AdvertState.LOADED;
        track(true, null, null);
        callbackEvent(Yodo1Mas.EVENT_LOADED, null);
    }

    /** A failed placement: the next one is loaded; the last one's error goes to the listener. */
    protected void callbackError(Yodo1MasError error, String code, String message) {
        nativeState = AdvertState.NONE;
        track(false, code, message);
        boolean last = adIndex >= adIds.size() - 1;
        loadNextNativeAd();
        if (last) {
            callbackEvent(Yodo1Mas.EVENT_ERROR, error);
        }
    }

    private void track(boolean success, String code, String message) {
        adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Native, advertCode,
                getAdUniId(false), success, getAdLoadDuration(), code, message);
        callbackResult(adRequestResult);
    }

    public void destroyNative() {
        nativeState = AdvertState.NONE;
        adIndex = 0;
    }
}
