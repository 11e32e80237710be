/*
 * Drives a Mintegral rewarded video through one handler and reports its events to the rewarded
 * base class. loadRewardAdvert skips an empty unit id or a load in progress, sets LOADING, records
 * the start time, and creates a new handler with reward-plus enabled and the shared listener.
 * onVideoLoadSuccess reports the load with a tracked result, and onVideoLoadFail reports the
 * failure. onAdClose grants the reward only for a completed view and always reports the close.
 * isRewardAdLoaded gates showing, and destroy unhooks and drops the handler.
 */
package com.drateno.mas.mediation.mintegral;

import android.app.Activity;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasMintegralRewardAdapter extends Yodo1MasRewardAdapterBase {

    private MBRewardVideoHandler rewardAd;

    public Yodo1MasMintegralRewardAdapter(Yodo1MasAdapterBase.AdId adIdConfig) {
        super(adIdConfig);
    }

    @Override
    public boolean isRewardAdLoaded() {
        // True only while a handler exists and the SDK reports it ready.
        return rewardAd != null && rewardAd.isReady();
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        super.loadRewardAdvert(activity);

        String adUnitId = getAdUnitId();
        if (TextUtils.isEmpty(adUnitId)) return;

        // A second call during loading would otherwise replace the handler before its callbacks
        // arrive.
        if (rewardStatus == AdvertStatus.LOADING) return;
        {
            String msg = "method: loadRewardAdvert, loading reward ad...";
            Yodo1MasLog.d(TAG, msg);
        }
        rewardStatus = AdvertStatus.LOADING;

        // Recorded before the handler is built; the load callbacks pass getAdLoadDuration() into
        // the tracked result.
        adLoadStartTimeStamp = System.currentTimeMillis();
        rewardAd = new MBRewardVideoHandler(activity, null, adUnitId);
        rewardAd.setRewardPlus(true);
        // Reward-plus is set and the listener attached before load() is called on the new handler.
        rewardAd.setRewardVideoListener(rewardAdListener);
        rewardAd.load();
    }

    @Override
    public void showRewardAdvertFromActivity(Activity activity) {
        super.showRewardAdvertFromActivity(activity);

        // Showing a rewarded ad that is not ready does nothing, and no error is reported from
        // here.
        if (isRewardAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showRewardAdvert, show reward ad...");
            rewardAd.show();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (rewardAd != null) {
            // The handler is detached from the listener before the reference is cleared.
            rewardAd.setRewardVideoListener(null);
            rewardAd = null;
        }
    }

    private final RewardVideoListener rewardAdListener = new RewardVideoListener() {

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            String message = "method: onVideoLoadSuccess, unitId: " +mBridgeIds.getUnitId() + " requestId: " + rewardAd.getRequestId();
            Yodo1MasLog.d(TAG, message);

            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, mBridgeIds.getUnitId(),
                    true, getAdLoadDuration(), null, null);
            callbackLoad(adRequestResult);
        }

        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            String message = "method: onLoadSuccess, unitId: " +mBridgeIds.getUnitId() + " requestId: " + rewardAd.getRequestId();
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            String message = "method: onVideoLoadFail, unitId: " +mBridgeIds.getUnitId() +
                    ", message: " + errorMsg + " requestId: " + rewardAd.getRequestId();
            Yodo1MasLog.d(TAG, message);

            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");

            // The failure result uses code "0" because the SDK supplies only a message.
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, mBridgeIds.getUnitId(),
                    false, getAdLoadDuration(), "0", errorMsg);
            callbackError(error, 0, errorMsg, adRequestResult);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            String message = "method: onAdShow, unitId: " +mBridgeIds.getUnitId() + " requestId: " + rewardAd.getRequestId();
            Yodo1MasLog.d(TAG, message);
            callbackOpen();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // callbackEarned runs before callbackClose, so the reward is reported ahead of the
            // close; an incomplete view gets the close alone.
            if (rewardInfo.isCompleteView()) {
                // Reward only when the video was watched to the end.
                Yodo1MasLog.d(TAG, "will callback Earned");
                callbackEarned();
            }

            String message = "method: onAdClose, unitId: " +mBridgeIds.getUnitId() + " requestId: " + rewardAd.getRequestId();
            Yodo1MasLog.d(TAG, message);

            callbackClose();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            String message = "method: onShowFail, unitId: " + mBridgeIds.getUnitId() + ", error: " + errorMsg +
                    " requestId: " + rewardAd.getRequestId();
            Yodo1MasLog.d(TAG, message);

            // Show failures use a different error code from load failures and carry no request
            // result.
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            callbackError(error, 0, errorMsg, null);
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            String message = "method: onVideoAdClicked, unitId: " +mBridgeIds.getUnitId() + " requestId: " + rewardAd.getRequestId();
            Yodo1MasLog.d(TAG, message);
            callbackClick();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            String message = "method: onVideoComplete, unitId: " +mBridgeIds.getUnitId() + " requestId: " + rewardAd.getRequestId();
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            String message = "method: onEndcardShow, unitId: " +mBridgeIds.getUnitId() + " requestId: " + rewardAd.getRequestId();
            Yodo1MasLog.d(TAG, message);
        }
    };
}
