// Stand-in for the TopOn SDK engine's per-placement ad manager (com.brilano.sdk), shared by the format classes
// (ATInterstitial, ATRewardVideoAd, ATSplashAd, ATNative, ATBannerView): a load runs one ad source on the main looper
// and caches the filled ad until a show takes it.
package com.brilano.sdk.core.common.base;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.ATAdSourceStatusListener;
import com.brilano.sdk.core.api.ATAdStatusInfo;
import com.brilano.sdk.core.common.LocalExtraManager;

import java.util.Map;

public class PlacementAd {
    private final String mPlacementId;
    private ATAdSourceStatusListener mStatusListener;
    private ATAdInfo mAdInfo;
    private boolean mLoading;

    public PlacementAd(String placementId) {
        mPlacementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        LocalExtraManager.getInstance().setLocalExtra(mPlacementId, localExtra);
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        mStatusListener = listener;
    }

    public void load(final AdLoadListener listener) {
        mLoading = true;
        AdSdkManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                AdSdkManager sdk = AdSdkManager.getInstance();
                mAdInfo = sdk.requestAdSource(mPlacementId, LocalExtraManager.getInstance().getLocalExtra(mPlacementId), mStatusListener);
                if (mAdInfo != null) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdLoadFail(sdk.loadError());
                }
            }
        });
    }

    public ATAdStatusInfo getStatus() {
        return new ATAdStatusInfo(mLoading, mAdInfo != null, mAdInfo);
    }

    /** Takes the cached ad for a show; null when none is cached. */
    public ATAdInfo take() {
        ATAdInfo adInfo = mAdInfo;
        mAdInfo = null;
        return adInfo;
    }
}
