// Stand-in for the TopOn SDK's banner view (com.brilano.sdk): fills only placements registered on AdSdkManager; the
// loaded banner shows as a plain purple box (50dp high) once the view is in a window (show) and closes when it leaves
// it (close), on the main looper; it stays the cached (ready) ad while shown.
// The stand-in does not auto-refresh.
package com.brilano.sdk.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.ATAdRequest;
import com.brilano.sdk.core.api.ATAdSourceStatusListener;
import com.brilano.sdk.core.api.ATAdStatusInfo;
import com.brilano.sdk.core.api.AdError;
import com.brilano.sdk.core.common.base.AdLoadListener;
import com.brilano.sdk.core.common.base.PlacementAd;

import java.util.Map;

/**
 * Shows the loaded ad once it is both loaded and attached to a window, in either order; detaching
 * reports close and clears the shown ad, so a later attach shows whatever ad is still cached.
 */
public class ATBannerView extends FrameLayout {
    private PlacementAd mAd;
    private ATBannerListener mListener;
    private ATAdInfo mShownAdInfo;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        mAd = new PlacementAd(placementId);
    }

    public void setScenario(String scenario) {
    }

    public void setBannerAdListener(ATBannerListener listener) {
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
                if (mListener != null) {
                    mListener.onBannerLoaded();
                }
                if (isAttachedToWindow()) {
                    showLoadedAd();
                }
            }

            @Override
            public void onAdLoadFail(AdError adError) {
                if (mListener != null) {
                    mListener.onBannerFailed(adError);
                }
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return mAd.getStatus();
    }

    public void destroy() {
        mListener = null;
        mShownAdInfo = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showLoadedAd();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mShownAdInfo != null && mListener != null) {
            mListener.onBannerClose(mShownAdInfo);
        }
        mShownAdInfo = null;
    }

    private void showLoadedAd() {
        ATAdInfo adInfo = mAd != null ? mAd.getStatus().getATTopAdInfo() : null;
        if (adInfo != null && adInfo != mShownAdInfo) {
            mShownAdInfo = adInfo;
            setBackgroundColor(Color.rgb(103, 58, 183));
            setMinimumHeight(Math.round(50 * getResources().getDisplayMetrics().density));
            if (mListener != null) {
                mListener.onBannerShow(adInfo);
            }
        }
    }
}
