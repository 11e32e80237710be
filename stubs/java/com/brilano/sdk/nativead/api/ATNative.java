// Stand-in for the TopOn SDK's native loader (com.brilano.sdk): fills only placements registered on AdSdkManager;
// getNativeAd takes the loaded ad out of the cache.
package com.brilano.sdk.nativead.api;

import android.content.Context;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.ATAdRequest;
import com.brilano.sdk.core.api.ATAdSourceStatusListener;
import com.brilano.sdk.core.api.ATAdStatusInfo;
import com.brilano.sdk.core.api.AdError;
import com.brilano.sdk.core.common.base.AdLoadListener;
import com.brilano.sdk.core.common.base.PlacementAd;

import java.util.Map;

public class ATNative {
    private final PlacementAd mAd;
    private final ATNativeNetworkListener mListener;

    /**
     * The context is ignored here, while the SDK's loader uses it to fetch the ad.
     */
    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        mAd = new PlacementAd(placementId);
        mListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        mAd.setLocalExtra(localExtra);
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        mAd.setAdSourceStatusListener(listener);
    }

    public void makeAdRequest(ATAdRequest adRequest) {
        mAd.load(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                mListener.onNativeAdLoaded();
            }

            @Override
            public void onAdLoadFail(AdError adError) {
                mListener.onNativeAdLoadFail(adError);
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return mAd.getStatus();
    }

    public NativeAd getNativeAd() {
        return getNativeAd("");
    }

    /**
     * The scenario is dropped here, while the SDK records it with the ad it hands out.
     */
    public NativeAd getNativeAd(String scenario) {
        ATAdInfo adInfo = mAd.take();
        return adInfo != null ? new NativeAd(adInfo) : null;
    }
}
