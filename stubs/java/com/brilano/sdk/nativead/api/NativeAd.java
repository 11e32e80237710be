// Stand-in for the TopOn SDK's loaded native ad (com.brilano.sdk): renderAdContainer puts the app's view in the
// ATNativeAdView; prepare fires the impression on the main looper and a click on any click view fires a click.
// The stand-in's ads have no close button, so the dislike listener never fires.
package com.brilano.sdk.nativead.api;

import android.view.View;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.common.base.AdSdkManager;

import java.util.Map;

public class NativeAd {
    private final ATAdInfo mAdInfo;
    private final ATNativeMaterial mMaterial;
    private ATNativeEventListener mEventListener;
    private boolean mDestroyed;

    NativeAd(ATAdInfo adInfo) {
        mAdInfo = adInfo;
        mMaterial = new ATNativeMaterial(adInfo.getTopOnPlacementId());
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        mEventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
    }

    public ATNativeMaterial getAdMaterial() {
        return mMaterial;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public void setDevParams(Map<String, Object> devParams) {
    }

    public void renderAdContainer(ATNativeAdView nativeAdView, View adView) {
        nativeAdView.addView(adView);
    }

    public void prepare(final ATNativeAdView nativeAdView, ATNativePrepareInfo prepareInfo) {
        for (View view : prepareInfo.getClickViewList()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mDestroyed && mEventListener != null) {
                        mEventListener.onAdClicked(nativeAdView, mAdInfo);
                    }
                }
            });
        }
        AdSdkManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mEventListener != null) {
                    mEventListener.onAdImpressed(nativeAdView, mAdInfo);
                }
            }
        });
    }

    public void destory() {
        mDestroyed = true;
    }
}
