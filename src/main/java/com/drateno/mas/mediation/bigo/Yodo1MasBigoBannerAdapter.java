/*
 * Adapts Bigo banner ads to the mediation banner contract, stepping through a list of ad ids one
 * placement at a time. A load checks the related adapter, the current id and network state, then
 * requests a standard-size banner. The load listener keeps the ad, attaches the interaction
 * listener and records the price. On failure it advances to the next placement and reloads after a
 * delay, until the last placement fails. Two states run side by side: bannerState guards this
 * adapter's loading, and advertAdapterState is reported through callbackAdapterState. Dismissing
 * with destroy resets both.
 */
package com.drateno.mas.mediation.bigo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.List;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;

public class Yodo1MasBigoBannerAdapter extends Yodo1MasBannerAdapterBase {

    /**
     * Records the slot id of the latest request and is cleared on destroy.
     */
    private String currBannerUnitId;

    private BannerAd bannerAd;

    public Yodo1MasBigoBannerAdapter(List<Yodo1MasAdapterBase.AdId> adList) {
        super(adList);
    }

    @Override
    public void loadBannerAdvert(Activity activity) {
        super.loadBannerAdvert(activity);

        // The call returns with no callback when there is no related adapter or its SDK is not
        // initialized.
        if (null == relateAdapter || !relateAdapter.isInitSDK()) {
            return;
        }

        Yodo1MasAdapterBase.AdId bannerAdId = getBannerAdId();
        // Returns silently when the current placement has no usable id.
        if (bannerAdId == null || TextUtils.isEmpty(bannerAdId.adId)) {
            return;
        }

        // handleNetworkNotInited does the reporting, so no request is made here.
        if (!isNetworkInited()) {
            handleNetworkNotInited();
            return;
        }

        // A load already in flight makes repeat calls no-ops. Any other state, including LOADED,
        // starts a new request.
        if (bannerState != Yodo1MasAdapterBase.AdvertState.LOADING) {
            currBannerUnitId = bannerAdId.adId;

            Yodo1MasLog.d(TAG, "method: loadBannerAdvert, loading banner ad...");

            AdSize bannerSize = getBannerSize();
            BannerAdRequest.Builder adRequestBuilder = new BannerAdRequest.Builder();
            adRequestBuilder.withSlotId(bannerAdId.adId);
            adRequestBuilder.withAdSizes(bannerSize);
            if (Yodo1MasHelper.getInstance().getUserAge() > 0) {
                adRequestBuilder.withAge(Yodo1MasHelper.getInstance().getUserAge());
            }
            BannerAdRequest adRequest = adRequestBuilder.build();
            BannerAdLoader loader = new BannerAdLoader.Builder()
                    .withAdLoadListener(adLoadListener)
                    .build();
            // Both states move to LOADING before loadAd. A listener result, even one delivered
            // during the call, then overwrites them rather than being overwritten.
            bannerState = Yodo1MasAdapterBase.AdvertState.LOADING;
            advertAdapterState = Yodo1MasBannerAdapterBase.AdvertAdapterState.LOADING;
            loader.loadAd(adRequest);
            logAdIdInfo(bannerAdId);
        }
    }

    @Override
    public boolean isSupportMultipleInstance() {
        // Only one banner instance per adapter is supported.
        return false;
    }

    @Override
    public View getBannerView() {
        // Precondition: a banner has loaded and has not been destroyed, because the held ad is
        // dereferenced directly.
        return bannerAd.adView();
    }

    @Override
    public void dismissBannerAdvert(boolean isDestroy) {
        super.dismissBannerAdvert(isDestroy);
        // A dismiss without destroy keeps the ad and both states, so the same banner can be shown
        // again. Only destroy, with an ad present, resets everything to NONE.
        if (null != bannerAd && isDestroy) {
            bannerAd.destroy();
            bannerAd = null;
            currBannerUnitId = null;
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            advertAdapterState = Yodo1MasBannerAdapterBase.AdvertAdapterState.NONE;
        }
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        // The base result is ignored. Loaded requires a held ad, a current id, LOADED state, and
        // an ad that has not expired.
        super.isBannerAdvertLoaded();

        boolean isAdLoaded = false;
        if (bannerAd != null && null != getBannerAdId() && bannerState == Yodo1MasAdapterBase.AdvertState.LOADED && !bannerAd.isExpired()) {
            isAdLoaded = true;
        }
        return isAdLoaded;
    }

    /**
     * Whatever bannerConfig.size holds, the result is AdSize.BANNER; the Banner branch reassigns
     * the same value.
     */
    private AdSize getBannerSize() {
        Yodo1MasBannerAdSize sizeEnum = bannerConfig.size;
        Yodo1MasLog.d(TAG, "setBannerSize: size: " + sizeEnum.name());
        AdSize size = AdSize.BANNER;
        if (Yodo1MasBannerAdSize.Banner == sizeEnum) {
            size = AdSize.BANNER;
        }
        return size;
    }

    @Override
    public void notifyLoss(Double competingBidPrice, String lossNoticeResultCode, int biddingAdId) {
        if (null != bannerAd && null != bannerAd.getBid()) {
            bannerAd.getBid().notifyLoss(competingBidPrice, lossNoticeResultCode, biddingAdId);
        }
    }

    @Override
    public void notifyWin(Double myBidPrice, String secondBidPrice) {
        if (null != bannerAd && null != bannerAd.getBid()) {
            bannerAd.getBid().notifyWin(myBidPrice, secondBidPrice);
        }
    }

    private final AdLoadListener<BannerAd> adLoadListener = new AdLoadListener<BannerAd>() {
        @Override
        public void onAdLoaded(BannerAd bannerAd) {
            Yodo1MasLog.d(TAG, "method: onAdLoaded ");
            // Qualified this is needed because the parameter shadows the field.
            Yodo1MasBigoBannerAdapter.this.bannerAd = bannerAd;
            Yodo1MasBigoBannerAdapter.this.bannerAd.setAdInteractionListener(bannerListener);
            if (bannerAd.getBid() != null) {
                price = bannerAd.getBid().getPrice();
            }
            bannerState = Yodo1MasAdapterBase.AdvertState.LOADED;

            // Tracking and the EVENT_LOADED callback come before the adapter state turns LOADED
            // and is reported.
            trackAdRequestSuccessed();
            callback(Yodo1Mas.EVENT_LOADED, TAG + ":{" + "method: onAdLoaded }");
            advertAdapterState = Yodo1MasBannerAdapterBase.AdvertAdapterState.LOADED;
            callbackAdapterState();
        }

        @Override
        public void onError(AdError adErrorInfo) {
            String methodEvent = "method: onError, load failed"
                    + " errorCode: " + adErrorInfo.getCode()
                    + " errorMessage: " + adErrorInfo.getMessage() + "}";
            Yodo1MasLog.d(TAG, methodEvent);
            trackAdRequestFailed(adErrorInfo.getCode(), adErrorInfo.getMessage());
            // Resetting to NONE lets the load guard accept the retry.
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            // With three ids, failures on the first two each advance the placement and reload
            // after a delay. A failure on the third reports -600202 and FAILED.
            if (isLastPlacement()) {
                Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + methodEvent + "}");
                callback(error);
                advertAdapterState = Yodo1MasBannerAdapterBase.AdvertAdapterState.FAILED;
                callbackAdapterState();
            } else {
                nextBanner();
                loadBannerAdvertDelayed();
            }
        }
    };

    private final AdInteractionListener bannerListener = new AdInteractionListener() {
        @Override
        public void onAdError(AdError adErrorInfo) {
            String methodEvent = "method: onAdError"
                    + ", errorCode: " + adErrorInfo.getCode()
                    + " errorMessage: " + adErrorInfo.getMessage();
            Yodo1MasLog.d(TAG, methodEvent);
            // Display errors use the same fallback as load errors, but the reported error is
            // -600201 through callbackDisplayError.
            if (isLastPlacement()) {
                Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + methodEvent + "}");
                callbackDisplayError(error, adErrorInfo.getCode(), adErrorInfo.getMessage());
                advertAdapterState = Yodo1MasBannerAdapterBase.AdvertAdapterState.FAILED;
                callbackAdapterState();
            } else {
                nextBanner();
                loadBannerAdvertDelayed();
            }
        }

        @Override
        public void onAdImpression() {
            Yodo1MasLog.d(TAG, "method: onAdImpression");
            // The SDK impression is reported as EVENT_OPENED; onAdOpened only logs.
            callback(Yodo1Mas.EVENT_OPENED, TAG + ":{" + "method: onAdImpression}");
        }

        @Override
        public void onAdClicked() {
            Yodo1MasLog.d(TAG, "method: onAdClicked");
            callbackClick();
        }

        @Override
        public void onAdOpened() {
            Yodo1MasLog.d(TAG, "method: onAdOpened");
        }

        @Override
        public void onAdClosed() {
            Yodo1MasLog.d(TAG, "method: onAdClosed");
            callback(Yodo1Mas.EVENT_CLOSED, "method: onAdClosed");
            // Closing destroys the current ad and at once requests a fresh banner. The field is
            // replaced when onAdLoaded runs again.
            bannerAd.destroy();
            loadBannerAdvert();
        }
    };
}
