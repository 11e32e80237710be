/*
 * Base for app-open adapters that hold a single ad id and track appOpenStatus. A load result sets
 * the status to LOADED, and an error or an open resets it to NONE before the shared callbacks run.
 * Subclasses report readiness and do the real load and show; the base versions only log.
 */
package com.drateno.mas.appopenad;

import android.app.Activity;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdvertAdapterBase;

import java.util.Collections;

public abstract class Yodo1MasAppOpenAdapterBase extends Yodo1MasAdvertAdapterBase {
    protected AdvertStatus appOpenStatus = AdvertStatus.NONE;

    public Yodo1MasAppOpenAdapterBase(AdId adId) {
        super(Collections.singletonList(adId));
    }

    public abstract boolean isAppOpenAdLoaded();

    public void loadAppOpenAdvert(Activity activity) {
        Yodo1MasLog.d(TAG, "method: loadAppOpenAdvert, unit: " + getAdUnitId() + ", status: " + appOpenStatus);
    }

    public void showAppOpenAdvertFromActivity(Activity activity) {
        Yodo1MasLog.d(TAG, "method: showAppOpenAdvertFromActivity, unit: " + getAdUnitId() + ", status: " + appOpenStatus);
    }

    @Override
    protected void callbackLoad(Yodo1MasAdRequestResultInfo result) {
        // The status changes before super, so anything called from super already sees the new
        // state.
        appOpenStatus = AdvertStatus.LOADED;
        super.callbackLoad(result);
    }

    @Override
    protected void callbackError(Yodo1MasError error, int code, String message, Yodo1MasAdRequestResultInfo result) {
        appOpenStatus = AdvertStatus.NONE;
        super.callbackError(error, code, message, result);
    }

    @Override
    protected void callbackOpen() {
        appOpenStatus = AdvertStatus.NONE;
        super.callbackOpen();
        // Revenue is reported on each open, after the open event.
        callbackPriceRevenue();
    }
}
