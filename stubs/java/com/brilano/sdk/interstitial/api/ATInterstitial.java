// Stand-in for the TopOn SDK's interstitial (com.brilano.sdk): fills only placements registered on AdSdkManager;
// a show fires show, video start, video end and close on the main looper.
package com.brilano.sdk.interstitial.api;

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

/**
 * Show takes the cached ad and posts show, video start, video end and close in one main-looper
 * task, or a video error when nothing was cached; the callbacks use mListener unchecked, so set it
 * before load or show.
 */
public class ATInterstitial {
    private final PlacementAd mAd;
    private ATInterstitialListener mListener;

    public ATInterstitial(Context context, String placementId) {
        mAd = new PlacementAd(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        mListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        mAd.setLocalExtra(localExtra);
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        mAd.setAdSourceStatusListener(listener);
    }

    public void load(Context context, ATAdRequest adRequest) {
        mAd.load(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                mListener.onInterstitialAdLoaded();
            }

            @Override
            public void onAdLoadFail(AdError adError) {
                mListener.onInterstitialAdLoadFail(adError);
            }
        });
    }

    public boolean isAdReady() {
        return mAd.getStatus().isReady();
    }

    public ATAdStatusInfo checkAdStatus() {
        return mAd.getStatus();
    }

    public void show(Activity activity, String scenario) {
        AdSdkManager.getInstance().record("show", scenario);
        final ATAdInfo adInfo = mAd.take();
        AdSdkManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                if (adInfo == null) {
                    mListener.onInterstitialAdVideoError(ErrorCode.getErrorCode(ErrorCode.noADError, "", "No ad in cache"));
                    return;
                }
                mListener.onInterstitialAdShow(adInfo);
                mListener.onInterstitialAdVideoStart(adInfo);
                mListener.onInterstitialAdVideoEnd(adInfo);
                mListener.onInterstitialAdClose(adInfo);
            }
        });
    }
}
