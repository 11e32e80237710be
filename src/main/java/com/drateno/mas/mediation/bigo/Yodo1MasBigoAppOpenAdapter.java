/*
 * Adapts the Bigo splash ad SDK to the mediation layer's app-open ad contract. A load checks the
 * ad unit id and SDK initialization, then builds a splash request and hands it to a loader. The
 * loader's listener stores the returned ad, records its bid price, and reports success or failure
 * through the base-class callbacks. Showing attaches a second listener just before display, so
 * impression, click, close and display errors come back as open, click, close and error callbacks.
 * The stored ad is shared by the loaded check, show, bid win/loss forwarding and destroy.
 */
package com.drateno.mas.mediation.bigo;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;
import com.drateno.mas.utils.Yodo1MasUtils;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

public class Yodo1MasBigoAppOpenAdapter extends Yodo1MasAppOpenAdapterBase {
    /**
     * Set only by the load listener and cleared only by destroy. It stays set after a close, so
     * the loaded check relies on the SDK's expiry flag.
     */
    private SplashAd appOpenAd;

    public Yodo1MasBigoAppOpenAdapter(Yodo1MasAdapterBase.AdId adID) {
        super(adID);
    }

    @Override
    public void destroy() {
        super.destroy();

        // The guard lets destroy run before any load, or a second time, without touching a missing
        // ad.
        if (appOpenAd != null) {
            appOpenAd.destroy();
        }
        appOpenAd = null;
    }

    @Override
    public boolean isAppOpenAdLoaded() {
        // An expired ad counts as not loaded, so showing it becomes a silent no-op.
        return appOpenAd != null && !appOpenAd.isExpired();
    }

    @Override
    public void loadAppOpenAdvert(Activity activity) {
        super.loadAppOpenAdvert(activity);

        String adUnitId = getAdUnitId();
        // With an empty unit id the call returns with no callback, and the status is left
        // unchanged.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        // The failure is reported at once, with zero duration and no SDK error code, and no
        // request is made.
        if (!isNetworkInited()) {
            String networkError = "method: loadAppOpenAdvert, the bigo sdk has not been initialized yet ";
            Yodo1MasLog.d(TAG, networkError);
            Yodo1MasError error = new Yodo1MasError(-600202,
                    TAG + ":{" + networkError + "}");
            this.adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.AppOpen, advertCode,
                    getAdUnitId(), false, 0, null, "Yodo1Mas Bigo network error: the bigo sdk has not been initialized yet");
            callbackError(error, 0, "Yodo1Mas Bigo network error: the bigo sdk has not been initialized yet", adRequestResult);
            return;
        }

        // Status moves to LOADING before the asynchronous request, so repeat calls made while it
        // is in flight are dropped. The timestamp feeds getAdLoadDuration in the listener.
        if (appOpenStatus != Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            Yodo1MasLog.d(TAG, "method: loadAppOpenAdvert, loading AppOpen ad...");
            appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
            adLoadStartTimeStamp = System.currentTimeMillis();

            SplashAdRequest.Builder adRequestBuilder = new SplashAdRequest.Builder();
            adRequestBuilder.withSlotId(adUnitId);
            // Age is sent only when positive; zero or a negative value is treated as not provided.
            if (Yodo1MasHelper.getInstance().getUserAge() > 0) {
                adRequestBuilder.withAge(Yodo1MasHelper.getInstance().getUserAge());
            }
            adRequestBuilder.withAppName(Yodo1MasUtils.getAppName(activity));

            SplashAdRequest splashAdRequest = adRequestBuilder.build();

            // A new loader is built for each request, and results arrive on adLoadListener.
            SplashAdLoader splashAdLoader = new SplashAdLoader.Builder()
                    .withAdLoadListener(adLoadListener)
                    .build();
            splashAdLoader.loadAd(splashAdRequest);
        }
    }

    @Override
    public void notifyLoss(Double competingBidPrice, String lossNoticeResultCode, int biddingAdId) {
        // Bid outcomes are forwarded only when a loaded ad carries a bid object; otherwise they
        // are dropped silently.
        if (null != appOpenAd && null != appOpenAd.getBid()) {
            appOpenAd.getBid().notifyLoss(competingBidPrice, lossNoticeResultCode, biddingAdId);
        }
    }

    @Override
    public void notifyWin(Double myBidPrice, String secondBidPrice) {
        if (null != appOpenAd && null != appOpenAd.getBid()) {
            appOpenAd.getBid().notifyWin(myBidPrice, secondBidPrice);
        }
    }

    @Override
    public void showAppOpenAdvertFromActivity(Activity activity) {
        super.showAppOpenAdvertFromActivity(activity);

        // With no unexpired ad, show does nothing and reports nothing.
        if (isAppOpenAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showAppOpenAdvert, show appOpen ad...");
            // The interaction listener is attached only here, so events reach the callbacks only
            // for shown ads.
            appOpenAd.setAdInteractionListener(appOpenAdListener);
            appOpenAd.show();
        }
    }

    private final AdLoadListener<SplashAd> adLoadListener = new AdLoadListener<SplashAd>() {
        @Override
        public void onAdLoaded(SplashAd splashAd) {
            String methodEvent = "method: onAdLoaded, appOpenAd: " + getAdUnitId();
            Yodo1MasLog.d(TAG, methodEvent);
            appOpenAd = splashAd;
            // Price comes from the SDK bid when one is present; otherwise price keeps its previous
            // value.
            if (splashAd.getBid() != null) {
                price = splashAd.getBid().getPrice();
            }

            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.AppOpen, advertCode,
                    getAdUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(adRequestResult);
        }

        @Override
        public void onError(AdError errorInfo) {
            String methodEvent = "method: onError, appOpenAd: erroCode" + errorInfo.getCode() + ", errorMessage: " + errorInfo.getMessage();
            Yodo1MasLog.d(TAG, methodEvent);
            // Price is zeroed so that a failed load carries no bid value into the auction.
            price = 0d;

            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + methodEvent + "}");
            // The SDK's numeric code is stored as a string in the tracked result, and its message
            // is stored alongside it.
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.AppOpen, advertCode,
                    getAdUnitId(), false, getAdLoadDuration(), errorInfo.getCode() + "", errorInfo.getMessage());
            callbackError(error, errorInfo.getCode(), errorInfo.getMessage(), adRequestResult);
        }
    };

    private final SplashAdInteractionListener appOpenAdListener = new SplashAdInteractionListener() {

        @Override
        public void onAdError(AdError errorInfo) {
            String methodEvent = "method: onAdError, errorCode: " + errorInfo.getCode() + ", errorMessage: " + errorInfo.getMessage() + "}";
            Yodo1MasLog.d(TAG, methodEvent);
            price = 0d;
            // Display failures use -600201, while load failures use -600202. No request result is
            // passed, because this failure is not a load.
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + methodEvent + "}");
            callbackError(error, errorInfo.getCode(), errorInfo.getMessage(), null);
        }

        @Override
        public void onAdImpression() {
            Yodo1MasLog.d(TAG, "method: onAdImpression: ");
            // The SDK impression is what drives the open callback; onAdOpened only logs.
            callbackOpen();
        }

        @Override
        public void onAdFinished() {
            // Finished, opened and skipped events only log; onAdClosed drives the close callback.
            Yodo1MasLog.d(TAG, "method: onAdFinished: ");
        }

        @Override
        public void onAdClosed() {
            Yodo1MasLog.d(TAG, "method: onAdClosed: ");
            // Price is reset so the closed ad's bid no longer counts.
            price = 0d;
            callbackClose();
        }

        @Override
        public void onAdClicked() {
            Yodo1MasLog.d(TAG, "method: onAdClicked: ");
            callbackClick();
        }

        @Override
        public void onAdOpened() {
            Yodo1MasLog.d(TAG, "method: onAdOpened: ");
        }

        @Override
        public void onAdSkipped() {
            Yodo1MasLog.d(TAG, "method: onAdSkipped: ");
        }
    };
}
