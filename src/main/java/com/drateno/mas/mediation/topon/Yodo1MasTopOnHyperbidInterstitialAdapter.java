/*
 * Loads and shows interstitial ads through the SDK's MCInterstitialAd and turns its events into
 * the base class callbacks. Each load builds a fresh ad object and attaches the shared adListener
 * and revenueListener, so every later event returns through those two listeners. A load result is
 * packed into adRequestResult together with the load duration for tracking. The revenue listener
 * fills the revenue, price and precision fields, which the close and failure callbacks reset. An
 * ad is shown only when the SDK object and the base state both report it ready.
 */
package com.drateno.mas.mediation.topon;

import android.app.Activity;
import android.text.TextUtils;

import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCAdListener;
import com.velvatra.core.api.MCAdRevenueListener;
import com.velvatra.core.api.MCError;
import com.velvatra.interstitial.api.MCInterstitialAd;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasTopOnHyperbidInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {
    /**
     * Replaced on every load and null until the first one, which the loaded check and destroy both
     * guard against.
     */
    private MCInterstitialAd interstitialAd;

    public Yodo1MasTopOnHyperbidInterstitialAdapter(AdId adId) {
        super(adId);
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // All three must hold; a null ad object short-circuits before isReady is called.
        return interstitialAd != null && interstitialAd.isReady() && super.isInterstitialAdLoaded();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        // Base load logic runs first, even when the request is skipped below.
        super.loadInterstitialAdvert(activity);
        String placementId = getAdUnitId();
        // An empty ad unit id or a load already in progress skips the request, so calls made while
        // loading do not start a second request.
        if (TextUtils.isEmpty(placementId) || interstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadInterstitialAdvert, loading interstitial ad...");
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        // Start time for getAdLoadDuration, which is reported with both the success and the
        // failure result.
        adLoadStartTimeStamp = System.currentTimeMillis();
        interstitialAd = new MCInterstitialAd(activity, placementId);
        // The listeners are attached before loadAd so no load event can arrive without them.
        interstitialAd.setListener(adListener);
        interstitialAd.setRevenueListener(revenueListener);
        interstitialAd.loadAd();
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);
        // When the ad is not ready, nothing is shown and no error is raised.
        if (isInterstitialAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            interstitialAd.showAd(activity, null);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Guards a destroy that comes before any load.
        if (null != interstitialAd) {
            interstitialAd.destroy();
        }
    }

    /**
     * TopOn iHyperbid 请求广告回调接口
     **/
    private final MCAdListener adListener = new MCAdListener() {

        @Override
        public void onAdLoaded(MCAdInfo mcAdInfo) {
            String message = "method: onAdLoaded, mediationName:" + mcAdInfo.getMediationName() + " networkName: " + mcAdInfo.getNetworkFirmName();
            Yodo1MasLog.d(TAG, message);

            // The filling network and its placement ids go into base fields; the mediation
            // placement id is also the unit id in the tracked result.
            adSource = mcAdInfo.getNetworkFirmName();
            adNetworkUnitId = mcAdInfo.getMediationPlacementId();
            adSourceUnitId = mcAdInfo.getNetworkPlacementId();
            // A success result carries the measured duration, for example 1200 ms since
            // adLoadStartTimeStamp, with null error code and message.
            adRequestResult = Yodo1MasAdRequestTrackUtil.getMediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, adSource, adNetworkUnitId, true, getAdLoadDuration(), null, null);
            callbackLoad(adRequestResult);
        }

        @Override
        public void onAdLoadFailed(MCError mcError) {
            String message = "method: onAdLoadFailed, errorCode: " + mcError.getAdapterErrorMap() + ", errorMessage: " + mcError.getMessage();
            Yodo1MasLog.d(TAG, message);

            // Revenue values left from an earlier ad are cleared so they are not tied to this
            // failed load.
            price = 0;
            revenue = 0;
            Yodo1MasError sdkError = new Yodo1MasError(-600202, TAG + ":{" + message + "}");

            // The error code is tracked as a string, so code 3 becomes "3". The requested ad unit
            // id is used because no placement was filled.
            adRequestResult = Yodo1MasAdRequestTrackUtil.getMediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, adSource, getAdUnitId(), false, getAdLoadDuration(), mcError.getCode() + "", mcError.getMessage());
            callbackError(sdkError, mcError.getCode(), mcError.getMessage(), adRequestResult);
        }

        @Override
        public void onAdDisplayed(MCAdInfo mcAdInfo) {
            String message = "method: onAdDisplayed, mediationName: " + mcAdInfo.getMediationName() + ", networkName: " + mcAdInfo.getNetworkFirmName();
            Yodo1MasLog.d(TAG, message);
            callbackOpen();
        }

        @Override
        public void onAdDisplayFailed(MCAdInfo mcAdInfo, MCError mcError) {
            String message = "method: onAdDisplayed, mediationName: " + mcAdInfo.getMediationName() + ", networkName: " + mcAdInfo.getNetworkFirmName() + " errorCode: " + mcError.getCode() + " errorMessage: " + mcError.getMessage();
            Yodo1MasLog.d(TAG, message);

            price = 0;
            Yodo1MasError sdkError = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            // No request result is passed, because this failure happens at show time, after
            // loading.
            callbackError(sdkError, mcError.getCode(), mcError.getMessage(), null);
        }

        @Override
        public void onAdClicked(MCAdInfo mcAdInfo) {
            Yodo1MasLog.d(TAG, "onAdClicked: ");
            callbackClick();
        }

        @Override
        public void onAdHidden(MCAdInfo mcAdInfo) {
            String message = "method: onAdDisplayed, mediationName: " + mcAdInfo.getMediationName() + ", networkName: " + mcAdInfo.getNetworkFirmName();
            Yodo1MasLog.d(TAG, message);

            // Values are reset before callbackClose, so anything that reads them during the close
            // already sees zero.
            price = 0;
            revenue = 0;
            callbackClose();
        }

    };

    /**
     * TopOn iHyperbid 收益回调接口
     **/
    private final MCAdRevenueListener revenueListener = new MCAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MCAdInfo mcAdInfo) {
            // Revenue is stored separately from the load callback and is reset again by the close
            // and failure callbacks.
            revenue = mcAdInfo.getRevenue();
            price = mcAdInfo.getEcpm();
            revenuePrecision = mcAdInfo.getRevenuePrecision();
            // isMax is a base-class field; when it is false, the values are stored but no revenue
            // callback is sent.
            if (isMax) {
                callbackPayRevenue();
            }
        }
    };
}
