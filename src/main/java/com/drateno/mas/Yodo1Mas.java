package com.drateno.mas;

import android.app.Activity;
import android.view.View;

import com.drateno.mas.ad.Yodo1MasAdValue;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;

/**
 * The entry an app calls: init with the app key, then load and show interstitial and rewarded ads by {@link AdType},
 * and load native ads and take their view. App-open ads: Yodo1MasAppOpenAd; banners: Yodo1MasBannerAdView.
 */
public class Yodo1Mas {
    public static final int EVENT_OPENED = 1001;
    public static final int EVENT_CLOSED = 1002;
    public static final int EVENT_LOADED = 1003;
    public static final int EVENT_CLICKED = 1004;
    public static final int EVENT_ERROR = 1005;
    public static final int EVENT_ADAPTER_STATE = 1006;
    public static final int EVENT_REWARD_EARNED = 2001;

    private static final Yodo1Mas instance = new Yodo1Mas();

    public enum AdType {
        Reward("reward"), Interstitial("interstitial"), Banner("banner"), Native("native"),
        RewardedInterstitial("rewardedInterstitial"), AppOpen("appOpen");

        private final String name;

        AdType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface InitListener {
        void onMasInitSuccessful();

        void onMasInitFailed(Yodo1MasError error);
    }

    /** event: one of the EVENT_ codes; error: set for EVENT_ERROR (load failed -600202, show failed -600201) */
    public interface AdListener {
        void onAdEvent(AdType adType, int event, Yodo1MasError error);

        void onAdPayRevenue(AdType adType, Yodo1MasAdValue adValue);
    }

    public static Yodo1Mas getInstance() {
        return instance;
    }

    public void init(Activity activity, String appKey, InitListener listener) {
        Yodo1MasHelper.getInstance().init(activity, appKey, listener);
    }

    public void setAdListener(AdListener listener) {
        Yodo1MasHelper.getInstance().setAdListener(listener);
    }

    /** adType: Interstitial, Reward or Native */
    public void loadAd(Activity activity, AdType adType) {
        Yodo1MasHelper.getInstance().loadAd(activity, adType);
    }

    public boolean isAdLoaded(AdType adType) {
        return Yodo1MasHelper.getInstance().isAdLoaded(adType);
    }

    public void showAd(Activity activity, AdType adType) {
        Yodo1MasHelper.getInstance().showAd(activity, adType);
    }

    /** The loaded native ad's view (after EVENT_LOADED for Native), handed out once; null when none is loaded. */
    public View getNativeAdView() {
        return Yodo1MasHelper.getInstance().getAdView(AdType.Native);
    }

    /** Releases the native ad whose view was taken and takes that view off the screen. */
    public void destroyNativeAd() {
        Yodo1MasHelper.getInstance().destroyAd(AdType.Native);
    }
}
