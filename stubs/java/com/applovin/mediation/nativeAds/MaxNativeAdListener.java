// Stand-in for the AppLovin MAX SDK's native-ad listener (com.applovin.mediation.nativeAds.MaxNativeAdListener).
package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/**
 * All four callbacks are abstract here, so every subclass must override each one. In the MAX SDK
 * these are overridable methods with empty bodies.
 */
public abstract class MaxNativeAdListener {
    public abstract void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad);

    public abstract void onNativeAdLoadFailed(String adUnitId, MaxError error);

    public abstract void onNativeAdClicked(MaxAd ad);

    public abstract void onNativeAdExpired(MaxAd ad);
}
