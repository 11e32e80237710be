/*
 * Checks on every pre-draw pass whether the adapter's current MAX banner view is on screen. The
 * first time it is, the listener removes itself and reports one impression for the ad it was built
 * with.
 */
package com.velvatra.adapter.max;

import android.view.ViewTreeObserver;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxAdView;
import com.velvatra.core.api.MCAdapterListener;

/**
 * Reports a loaded banner's impression (onAdShow) at its first draw on screen, then stops listening.
 */
public class BannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private final MaxMCMediationAdapter mAdapter;
    private final MCAdapterListener mAdListener;
    private final MaxAd mMaxAd;

    public BannerPreDrawListener(MaxMCMediationAdapter adapter, MCAdapterListener adListener, MaxAd maxAd) {
        mAdapter = adapter;
        mAdListener = adListener;
        mMaxAd = maxAd;
    }

    @Override
    public boolean onPreDraw() {
        MaxAdView adView = mAdapter.mMaxAdView;
        if (adView != null && adView.isShown()) {
            // The listener is removed before the callback so that later frames cannot report the
            // same impression again.
            adView.getViewTreeObserver().removeOnPreDrawListener(this);
            if (mAdListener != null) {
                mAdListener.onAdShow(new MaxAdInfo(mMaxAd));
            }
        }
        // Returning true lets the frame draw whether or not the banner was visible yet.
        return true;
    }
}
