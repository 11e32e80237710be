/*
 * Loads and shows rewarded ads through the SDK's MCRewardedAd, mirroring the interstitial adapter
 * but reporting to the reward base class. loadRewardAdvert creates a new ad object per request and
 * attaches rewardedAdListener and revenueListener before loading. From then on, the load, display,
 * click, close and reward events arrive only through those listeners. Load events produce a
 * tracked adRequestResult with the load duration. Revenue events fill the revenue, price and
 * precision fields, and the close and failure paths reset them. The reward itself is passed on
 * only from onUserRewarded. Video start, completion and reward failure are only logged.
 */
package com.drateno.mas.mediation.topon;

import android.app.Activity;
import android.text.TextUtils;

import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCAdRevenueListener;
import com.velvatra.core.api.MCError;
import com.velvatra.core.api.MCReward;
import com.velvatra.reward.api.MCRewardedAd;
import com.velvatra.reward.api.MCRewardedAdListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasTopOnHyperbidRewardAdapter extends Yodo1MasRewardAdapterBase {
    /**
     * Used in every log line and error message of this class.
     */
    private static final String TAG = "Yodo1MasTopOnHyperbidRe";
    /**
     * Null until the first load and replaced on each later one.
     */
    private MCRewardedAd rewardAd;

    public Yodo1MasTopOnHyperbidRewardAdapter(AdId adId) {
        super(adId);
    }

    @Override
    public boolean isRewardAdLoaded() {
        // A null ad object short-circuits before isReady, and the base reward state must also
        // agree.
        return rewardAd != null && rewardAd.isReady() && super.isRewardAdLoaded();
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        // Base load logic runs even when the request is then skipped.
        super.loadRewardAdvert(activity);
        String placementId = getAdUnitId();
        // An empty ad unit id or a load in progress makes this call a no-op, which stops
        // overlapping requests on the same adapter.
        if (TextUtils.isEmpty(placementId) || rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        // Load duration for both success and failure tracking is measured from this point.
        adLoadStartTimeStamp = System.currentTimeMillis();
        rewardAd = new MCRewardedAd(activity, placementId);
        // Both listeners are attached before loadAd so the first load event has a receiver.
        rewardAd.setListener(rewardedAdListener);
        rewardAd.setRevenueListener(revenueListener);
        rewardAd.loadAd();
    }

    @Override
    public void showRewardAdvertFromActivity(Activity activity) {
        super.showRewardAdvertFromActivity(activity);
        // When the ad is not ready, the call does nothing and reports no error.
        if (isRewardAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showRewardAdvert, show reward ad...");
            rewardAd.showAd(activity, null);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Protects against destroy being called before any load.
        if (null != rewardAd) {
            rewardAd.destroy();
        }
    }

    /**
     * TopOn iHyperbid 请求广告回调接口
     **/
    private final MCRewardedAdListener rewardedAdListener = new MCRewardedAdListener() {
        @Override
        public void onAdLoaded(MCAdInfo mcAdInfo) {

            // The filling network and its ids are stored before the log line and the tracked
            // result that read them.
            adSource = mcAdInfo.getNetworkFirmName();
            adNetworkUnitId = mcAdInfo.getMediationPlacementId();
            adSourceUnitId = mcAdInfo.getNetworkPlacementId();
            Yodo1MasLog.d(TAG, "method: onAdLoaded, mediationName: " + mcAdInfo.getMediationName() + " networkName: " + mcAdInfo.getNetworkFirmName());
            // Success is tracked with no error code or message, for example a 900 ms load reported
            // with duration 900.
            adRequestResult = Yodo1MasAdRequestTrackUtil.getMediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, adSource, adNetworkUnitId, true, getAdLoadDuration(), null, null);
            callbackLoad(adRequestResult);
        }

        @Override
        public void onAdLoadFailed(MCError mcError) {
            String message = "method: onAdLoadFailed, errorCode: " + mcError.getAdapterErrorMap() + ", errorMessage: " + mcError.getMessage();
            Yodo1MasLog.d(TAG, message);

            // Stale revenue from a previous ad is cleared so it is not linked to this failed
            // request.
            price = 0;
            revenue = 0;
            Yodo1MasError sdkError = new Yodo1MasError(-600202, TAG + ":{" + message + "}");

            // The SDK error code is turned into text, so code 5 is tracked as "5". The requested
            // ad unit id stands in because nothing was filled.
            adRequestResult = Yodo1MasAdRequestTrackUtil.getMediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, adSource, getAdUnitId(), false, getAdLoadDuration(), mcError.getCode() + "", mcError.getMessage());
            callbackError(sdkError, mcError.getCode(), mcError.getMessage(), adRequestResult);
        }

        @Override
        public void onAdDisplayed(MCAdInfo mcAdInfo) {
            Yodo1MasLog.d(TAG, "method: onAdDisplayed, mediationName: " + mcAdInfo.getMediationName() + ", networkName: " + mcAdInfo.getNetworkFirmName());
            callbackOpen();
        }

        @Override
        public void onAdDisplayFailed(MCAdInfo mcAdInfo, MCError mcError) {
            String message = "method: onAdDisplayed, mediationName: " + mcAdInfo.getMediationName() + ", networkName: " + mcAdInfo.getNetworkFirmName() + " errorCode: " + mcError.getCode() + " errorMessage: " + mcError.getMessage();
            Yodo1MasLog.d(TAG, message);

            price = 0;
            Yodo1MasError sdkError = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            // The request result is null because this error comes at show time, not during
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
            Yodo1MasLog.d(TAG, "method: onAdDisplayed, mediationName: " + mcAdInfo.getMediationName() + ", networkName: " + mcAdInfo.getNetworkFirmName());

            // Reset before callbackClose, so the close handling and the next ad both start from
            // zero revenue.
            price = 0;
            revenue = 0;
            callbackClose();
        }

        @Override
        public void onUserRewarded(MCAdInfo adInfo, MCReward reward) {
            Yodo1MasLog.d(TAG, "method: onAdRewarded, mediationName: " + adInfo.getMediationName() + " networkName: " + adInfo.getNetworkFirmName());
            // The reward is granted only here; the MCReward argument is not read.
            callbackEarned();
        }

        @Override
        public void onUserRewardFailed(MCAdInfo mcAdInfo) {
            // A failed reward only logs and triggers no base callback here.
            Yodo1MasLog.d(TAG, "onUserRewardFailed: ");
        }

        @Override
        public void onRewardedVideoStarted(MCAdInfo adInfo) {
            // Start and completion are only logged; open and close come from onAdDisplayed and
            // onAdHidden instead.
            Yodo1MasLog.d(TAG, "onRewardedVideoStarted: ");
        }

        @Override
        public void onRewardedVideoCompleted(MCAdInfo adInfo) {
            Yodo1MasLog.d(TAG, "onRewardedVideoCompleted: ");
        }
    };

    /**
     * TopOn iHyperbid 收益回调接口
     **/
    private final MCAdRevenueListener revenueListener = new MCAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MCAdInfo mcAdInfo) {
            // Revenue data arrives on its own callback, apart from the load and display events,
            // and stays until a close or failure resets it.
            revenue = mcAdInfo.getRevenue();
            price = mcAdInfo.getEcpm();
            revenuePrecision = mcAdInfo.getRevenuePrecision();
            // When the base isMax field is false, the values are still stored but no revenue
            // callback is made.
            if (isMax) {
                callbackPayRevenue();
            }
        }
    };

}
