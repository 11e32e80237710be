/*
 * Drives a Mintegral interstitial through one handler object and reports its events to the
 * mediation base class. loadInterstitialAdvert skips an empty unit id or a load already in
 * progress, marks the state LOADING, records a start time, and creates a new handler wired to the
 * shared listener. The listener maps SDK events to base callbacks. A resource load success or
 * failure reports the load with a tracked request result, shows map to open, closes to close and
 * clicks to click. isInterstitialAdLoaded gates showing, and destroy unhooks and drops the
 * handler.
 */
package com.drateno.mas.mediation.mintegral;

import android.app.Activity;
import android.text.TextUtils;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasMintegralInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {

    private MBNewInterstitialHandler interstitialAd;

    public Yodo1MasMintegralInterstitialAdapter(Yodo1MasAdapterBase.AdId adIdConfig) {
        super(adIdConfig);
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Returns true only while a handler exists and the SDK reports it ready, so it is false
        // before any load and after destroy.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);

        String adUnitId = getAdUnitId();
        if (TextUtils.isEmpty(adUnitId)) return;

        // Prevents a second call during loading from replacing the handler that the pending
        // callbacks belong to.
        if (interstitialStatus == AdvertStatus.LOADING) return;
        {
            String msg = "method: loadInterstitialAdvert, loading interstitial ad...";
            Yodo1MasLog.d(TAG, msg);
        }
        interstitialStatus = AdvertStatus.LOADING;

        // Start time for this load; both load callbacks pass getAdLoadDuration() into the tracked
        // request result.
        adLoadStartTimeStamp = System.currentTimeMillis();
        // Each load builds a new handler for the unit id and overwrites the previous reference.
        interstitialAd = new MBNewInterstitialHandler(activity, null, adUnitId);
        interstitialAd.setInterstitialVideoListener(interstitialListener);
        interstitialAd.load();
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);

        // When the ad is not ready the call only returns, and no error callback is raised here.
        if (isInterstitialAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAd != null) {
            // The listener is detached before the reference is dropped, so this handler no longer
            // routes events into the adapter.
            interstitialAd.setInterstitialVideoListener(null);
            interstitialAd = null;
        }
    }

    /**
     * The callbacks read interstitialAd only to log the request id; the unit id comes from the
     * MBridgeIds argument.
     */
    private final NewInterstitialListener interstitialListener = new NewInterstitialListener() {

        @Override
        public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            String message = "method: onLoadCampaignSuccess, unitId: " +mBridgeIds.getUnitId() ;
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            String message = "method: onResourceLoadSuccess, unitId: " +mBridgeIds.getUnitId() + " requestId: " + interstitialAd.getRequestId();
            Yodo1MasLog.d(TAG, message);

            // A successful result carries no error code or message, hence the two nulls.
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, mBridgeIds.getUnitId(),
                    true, getAdLoadDuration(), null, null);
            callbackLoad(adRequestResult);
        }

        @Override
        public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            String message = "method: onResourceLoadFail, unitId: " +mBridgeIds.getUnitId() +
                    ", message: " + errorMsg + " requestId: " + interstitialAd.getRequestId();
            Yodo1MasLog.d(TAG, message);

            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");

            // The SDK gives only a message here, so the tracked result uses the fixed code "0"
            // with that message, and the error code is 0 as well.
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, mBridgeIds.getUnitId(),
                    false, getAdLoadDuration(), "0", errorMsg);
            callbackError(error, 0, errorMsg, adRequestResult);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            String message = "method: onAdShow, unitId: " +mBridgeIds.getUnitId() + " requestId: " + interstitialAd.getRequestId();
            Yodo1MasLog.d(TAG, message);
            // The SDK's show event is the point at which the base class is told the ad opened.
            callbackOpen();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            String message = "method: onAdClose, unitId: " +mBridgeIds.getUnitId() + " requestId: " + interstitialAd.getRequestId();
            Yodo1MasLog.d(TAG, message);

            callbackClose();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            String message = "method: onUnityAdsShowFailure, unitId: " + mBridgeIds.getUnitId() + ", error: " + errorMsg +
                    " requestId: " + interstitialAd.getRequestId();
            Yodo1MasLog.d(TAG, message);

            // Show failures use their own error code and pass no request result, because no load
            // is being tracked at this point.
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            callbackError(error, 0, errorMsg, null);
        }

        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            String message = "method: onAdClicked, unitId: " +mBridgeIds.getUnitId() + " requestId: " + interstitialAd.getRequestId();
            Yodo1MasLog.d(TAG, message);
            callbackClick();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            String message = "method: onVideoComplete, unitId: " +mBridgeIds.getUnitId() + " requestId: " + interstitialAd.getRequestId();
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            String message = "method: onAdCloseWithNIReward, unitId: " +mBridgeIds.getUnitId() + " requestId: " + interstitialAd.getRequestId();
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            String message = "method: onEndcardShow, unitId: " +mBridgeIds.getUnitId() + " requestId: " + interstitialAd.getRequestId();
            Yodo1MasLog.d(TAG, message);
        }
    };
}
