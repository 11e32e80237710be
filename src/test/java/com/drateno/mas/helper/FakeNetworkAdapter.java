/*
 * Interstitial test network driven by two static collections: FILLED lists the unit ids that fill,
 * and LOADS records, in order, each unit id a load started for. A load settles on a later
 * main-looper turn, while show fires open, a 0.01 revenue and close at once. Subclass B differs
 * only in its advert code, so one class serves as two networks, FAKE_A and FAKE_B.
 */
package com.drateno.mas.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Test-only network (FAKE_A, FAKE_B): fills the interstitial units in FILLED, fails others with no-fill 204. */
public class FakeNetworkAdapter extends Yodo1MasAdapterBase {
    /**
     * Static and shared by all instances and tests; tests clear it in setUp before setting it up.
     */
    static final Set<String> FILLED = new HashSet<>();
    static final List<String> LOADS = new ArrayList<>();

    /**
     * Test configs reach it through the nested class name with $B, which adds a second network
     * coded FAKE_B.
     */
    public static class B extends FakeNetworkAdapter {
        @Override
        public String getAdvertCode() {
            return "FAKE_B";
        }
    }

    @Override
    public String getAdvertCode() {
        return "FAKE_A";
    }

    @Override
    public String getSDKVersion() {
        return "1.0";
    }

    @Override
    public String getMediationVersion() {
        return "1.0";
    }

    @Override
    public void initSDK(Activity activity, Config config, InitCallback callback) {
        // Runs the base init, marks the adapter initialised and reports success synchronously with
        // this adapter's code.
        super.initSDK(activity, config, callback);
        init = true;
        callback.onAdapterInitSuccessful(getAdvertCode());
    }

    @Override
    public Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return Interstitial.class;
    }

    public static class Interstitial extends Yodo1MasInterstitialAdapterBase {
        public Interstitial(AdId adId) {
            super(adId);
        }

        @Override
        public void loadInterstitialAdvert(Activity activity) {
            super.loadInterstitialAdvert(activity);
            // A repeat load while LOADING returns before recording or posting, so each instance
            // has at most one pending request.
            if (interstitialStatus == AdvertStatus.LOADING) {
                return;
            }
            interstitialStatus = AdvertStatus.LOADING;
            // The id is recorded before the post, so LOADS follows call order even before any
            // result arrives.
            LOADS.add(getAdUnitId());
            // Posting defers the outcome to a later main-looper turn; callers see the loading
            // state first, and tests must idle the looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // FILLED is read when the post runs, not when the load was requested.
                    boolean fill = FILLED.contains(getAdUnitId());
                    // A failure carries code "204" and "no fill" into the request record, while a
                    // fill passes nulls. The 5 is passed through unchanged.
                    adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial,
                            advertCode, getAdUnitId(), fill, 5, fill ? null : "204", fill ? null : "no fill");
                    if (fill) {
                        callbackLoad(adRequestResult);
                    } else {
                        // Yodo1MasHelperTest sees this as event 1005 with -600202 and as a
                        // waterfall errorCode of 204.
                        callbackError(new Yodo1MasError(-600202, "no fill"), 204, "no fill", adRequestResult);
                    }
                }
            });
        }

        @Override
        public void showInterstitialAdvertFromActivity(Activity activity) {
            super.showInterstitialAdvertFromActivity(activity);
            // Open, revenue and close fire synchronously inside show, so the app sees 1001,
            // revenue 0.01 and 1002 before showAd returns. revenue is assigned before
            // callbackPayRevenue.
            callbackOpen();
            revenue = 0.01;
            callbackPayRevenue();
            callbackClose();
        }
    }
}
