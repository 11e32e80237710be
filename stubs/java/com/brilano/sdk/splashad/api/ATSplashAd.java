// Stand-in for the TopOn SDK's splash ad (com.brilano.sdk): fills only placements registered on AdSdkManager (it
// answers at once, so the fetch timeout never runs out); a show in a container fires show and dismiss on the main looper.
package com.brilano.sdk.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.ATAdRequest;
import com.brilano.sdk.core.api.ATAdSourceStatusListener;
import com.brilano.sdk.core.api.ATAdStatusInfo;
import com.brilano.sdk.core.api.AdError;
import com.brilano.sdk.core.common.base.AdLoadListener;
import com.brilano.sdk.core.common.base.AdSdkManager;
import com.brilano.sdk.core.common.base.PlacementAd;

import java.util.Map;

public class ATSplashAd {
    private final PlacementAd mAd;
    private final ATSplashAdListener mListener;

    /**
     * The fetch timeout and the default ad source config are both ignored. The SDK uses the
     * timeout to bound the load.
     */
    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int fetchAdTimeout, String defaultAdSourceConfig) {
        mAd = new PlacementAd(placementId);
        mListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        mAd.setLocalExtra(localExtra);
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        mAd.setAdSourceStatusListener(listener);
    }

    public void loadAd(ATAdRequest adRequest) {
        mAd.load(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                mListener.onAdLoaded(false);
            }

            @Override
            public void onAdLoadFail(AdError adError) {
                mListener.onNoAdError(adError);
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
     * Nothing is added to the container, while the SDK renders the splash into it. A show with no
     * loaded ad returns here without any callback.
     */
    public void show(Activity activity, ViewGroup container, String scenario) {
        final ATAdInfo adInfo = mAd.take();
        if (adInfo == null) {
            return;
        }
        AdSdkManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShow(adInfo);
                mListener.onAdDismiss(adInfo, new ATSplashAdExtraInfo());
            }
        });
    }
}
