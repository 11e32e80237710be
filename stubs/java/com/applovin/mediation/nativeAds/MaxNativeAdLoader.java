// Stand-in for the AppLovin MAX SDK's native ad loader (com.applovin.mediation.nativeAds.MaxNativeAdLoader). Loading
// fills only a unit registered on AppLovinSdk (manual native: no template view), else fails with no-fill 204.
// Rendering into a MaxNativeAdView, or registering an app's own views with a(...), makes those views take clicks;
// the impression (revenue paid) comes once the view is attached to a window. Callbacks run on the main looper.
package com.applovin.mediation.nativeAds;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.List;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Extra parameters are ignored in this stub, whereas the MAX SDK keeps them for the loader's
     * requests.
     */
    public void setExtraParameter(String key, String value) {
    }

    public void setLocalExtraParameter(String key, Object value) {
    }

    /**
     * Placement is ignored here, while the MAX SDK attaches it to the ads it loads.
     */
    public void setPlacement(String placement) {
    }

    /**
     * Custom data is ignored here, while the MAX SDK attaches it to the ads it loads.
     */
    public void setCustomData(String customData) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MaxAd ad = AppLovinSdk.fill(adUnitId, MaxAdFormat.NATIVE);
                if (listener == null) {
                    return;
                }
                if (ad == null) {
                    listener.onNativeAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill",
                            "ad unit " + adUnitId + " is not registered"));
                } else {
                    listener.onNativeAdLoaded(null, ad);
                }
            }
        });
    }

    public void render(MaxNativeAdView view, MaxAd ad) {
        register(view.fill(ad.getNativeAd()), view, ad);
    }

    public void a(List<View> clickableViews, ViewGroup container, MaxAd ad) {
        register(clickableViews, container, ad);
    }

    public void destroy(MaxAd ad) {
        if (ad.getNativeAd() != null) {
            ad.getNativeAd().destroyed = true;
        }
    }

    private void register(List<View> clickableViews, View container, final MaxAd ad) {
        final MaxNativeAd nativeAd = ad.getNativeAd();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!nativeAd.destroyed && listener != null) {
                    listener.onNativeAdClicked(ad);
                }
            }
        };
        if (clickableViews != null) {
            for (View view : clickableViews) {
                view.setOnClickListener(click);
            }
        }
        if (container.isAttachedToWindow()) {
            impression(ad);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    impression(ad);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // a view taken off screen before its impression keeps waiting for the next attach
                }
            });
        }
    }

    private void impression(final MaxAd ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MaxNativeAd nativeAd = ad.getNativeAd();
                if (nativeAd.impressed || nativeAd.destroyed) {
                    return;
                }
                nativeAd.impressed = true;
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
            }
        });
    }
}
