// Stand-in for the TopOn SDK's rewarded video (com.brilano.sdk): fills only placements registered on AdSdkManager;
// a show fires play start, play end, reward and close on the main looper.
package com.brilano.sdk.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.ATAdRequest;
import com.brilano.sdk.core.api.ATAdSourceStatusListener;
import com.brilano.sdk.core.api.ATAdStatusInfo;
import com.brilano.sdk.core.api.AdError;
import com.brilano.sdk.core.api.ErrorCode;
import com.brilano.sdk.core.common.base.AdLoadListener;
import com.brilano.sdk.core.common.base.AdSdkManager;
import com.brilano.sdk.core.common.base.PlacementAd;

import java.util.Map;

public class ATRewardVideoAd {
    private final PlacementAd mAd;
    private ATRewardVideoListener mListener;

    public ATRewardVideoAd(Context context, String placementId) {
        mAd = new PlacementAd(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        mListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        mAd.setLocalExtra(localExtra);
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        mAd.setAdSourceStatusListener(listener);
    }

    /**
     * The context and the ATAdRequest are ignored, so request settings have no effect in this
     * stub.
     */
    public void load(Context context, ATAdRequest adRequest) {
        mAd.load(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                mListener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onAdLoadFail(AdError adError) {
                mListener.onRewardedVideoAdFailed(adError);
            }
        });
    }

    public boolean isAdReady() {
        return mAd.getStatus().isReady();
    }

    public ATAdStatusInfo checkAdStatus() {
        return mAd.getStatus();
    }

    /**
     * The activity is ignored and nothing is displayed. The four callbacks run back to back in one
     * posted task. The SDK instead opens a full-screen ad and fires each callback as the user
     * watches and closes it.
     */
    public void show(Activity activity, String scenario) {
        AdSdkManager.getInstance().record("show", scenario);
        final ATAdInfo adInfo = mAd.take();
        AdSdkManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                if (adInfo == null) {
                    mListener.onRewardedVideoAdPlayFailed(ErrorCode.getErrorCode(ErrorCode.noADError, "", "No ad in cache"), null);
                    return;
                }
                mListener.onRewardedVideoAdPlayStart(adInfo);
                mListener.onRewardedVideoAdPlayEnd(adInfo);
                mListener.onReward(adInfo);
                mListener.onRewardedVideoAdClosed(adInfo);
            }
        });
    }
}
