// Stand-in for the TopOn SDK engine's per-ad-source event listener (com.brilano.sdk): passes the ad-source events to the
// developer's ATAdSourceStatusListener and lets its owner prepare each network adapter just before that adapter loads.
package com.brilano.sdk.core.common.base;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.ATAdSourceStatusListener;
import com.brilano.sdk.core.api.AdError;
import com.brilano.sdk.core.api.bridge.ATBaseAdAdapter;

public abstract class AdSourceExEventListener implements ATAdSourceStatusListener {
    private ATAdSourceStatusListener mListener;

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        mListener = listener;
    }

    public abstract void onPrepareAdapterLoad(ATBaseAdAdapter adapter);

    @Override
    public void onAdSourceBiddingAttempt(ATAdInfo adInfo) {
        if (mListener != null) mListener.onAdSourceBiddingAttempt(adInfo);
    }

    @Override
    public void onAdSourceBiddingFilled(ATAdInfo adInfo) {
        if (mListener != null) mListener.onAdSourceBiddingFilled(adInfo);
    }

    @Override
    public void onAdSourceBiddingFail(ATAdInfo adInfo, AdError adError) {
        if (mListener != null) mListener.onAdSourceBiddingFail(adInfo, adError);
    }

    @Override
    public void onAdSourceAttempt(ATAdInfo adInfo) {
        if (mListener != null) mListener.onAdSourceAttempt(adInfo);
    }

    @Override
    public void onAdSourceLoadFilled(ATAdInfo adInfo) {
        if (mListener != null) mListener.onAdSourceLoadFilled(adInfo);
    }

    @Override
    public void onAdSourceLoadFail(ATAdInfo adInfo, AdError adError) {
        if (mListener != null) mListener.onAdSourceLoadFail(adInfo, adError);
    }
}
