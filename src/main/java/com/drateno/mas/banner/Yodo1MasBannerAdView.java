package com.drateno.mas.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdValue;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;

/**
 * The banner an app puts in its layout: loadAd() loads a banner over the networks of the config's "banner" and shows
 * it in this view; the impression counts once the view is on screen. One banner view loads at a time.
 */
public class Yodo1MasBannerAdView extends FrameLayout {
    private Yodo1MasBannerAdListener adListener;
    private Yodo1MasBannerAdRevenueListener revenueListener;

    public Yodo1MasBannerAdView(Activity activity) {
        super(activity);
    }

    public void setAdListener(Yodo1MasBannerAdListener listener) {
        adListener = listener;
    }

    public void setAdRevenueListener(Yodo1MasBannerAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd() {
        Yodo1MasHelper.getInstance().setAdListener(Yodo1Mas.AdType.Banner, listener);
        Yodo1MasHelper.getInstance().loadAd((Activity) getContext(), Yodo1Mas.AdType.Banner);
    }

    /** Releases the banner shown in this view; the next loadAd() starts at the first placement. */
    public void destroy() {
        removeAllViews();
        Yodo1MasHelper.getInstance().destroyAd(Yodo1Mas.AdType.Banner);
    }

    private final Yodo1Mas.AdListener listener = new Yodo1Mas.AdListener() {
        @Override
        public void onAdEvent(Yodo1Mas.AdType adType, int event, Yodo1MasError error) {
            if (event == Yodo1Mas.EVENT_LOADED) {
                removeAllViews();
                addView(Yodo1MasHelper.getInstance().getAdView(Yodo1Mas.AdType.Banner));
            }
            if (adListener != null) {
                adListener.onBannerAdEvent(Yodo1MasBannerAdView.this, event, error);
            }
        }

        @Override
        public void onAdPayRevenue(Yodo1Mas.AdType adType, Yodo1MasAdValue adValue) {
            if (revenueListener != null) {
                revenueListener.onBannerAdPayRevenue(Yodo1MasBannerAdView.this, adValue);
            }
        }
    };
}
