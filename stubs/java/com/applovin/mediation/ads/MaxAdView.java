// Stand-in for the AppLovin MAX SDK's banner / leader / MREC view (com.applovin.mediation.ads.MaxAdView). Loading fills
// only a unit registered on AppLovinSdk, else fails with no-fill 204; a loaded ad shows as a plain teal box (at least
// 50dp high, 90dp for a leader, 250dp for an MREC) and pays its revenue once the view is attached to a window; a click
// on the view is the ad click. While auto-refresh is on (the default), the view loads again every REFRESH_MS.
// Callbacks run on the main looper.
package com.applovin.mediation.ads;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    static final long REFRESH_MS = 30000;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefresh = true;
    private boolean destroyed;
    private MaxAd ad;
    private boolean revenuePaid;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    public MaxAdView(String adUnitId) {
        this(adUnitId, MaxAdFormat.BANNER);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format) {
        super(AppLovinSdk.applicationContext());
        this.adUnitId = adUnitId;
        this.format = format;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad != null && listener != null) {
                    listener.onAdClicked(ad);
                }
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * This setter and the three below it ignore their arguments in this stub, unlike the MAX SDK's
     * MaxAdView, which keeps the values it is given.
     */
    public void setExtraParameter(String key, String value) {
    }

    public void setLocalExtraParameter(String key, Object value) {
    }

    public void setPlacement(String placement) {
    }

    public void setCustomData(String customData) {
    }

    public void loadAd() {
        handler.removeCallbacks(refresh);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                MaxAd loaded = AppLovinSdk.fill(adUnitId, format);
                if (loaded == null) {
                    if (listener != null) {
                        listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill",
                                "ad unit " + adUnitId + " is not registered"));
                    }
                } else {
                    ad = loaded;
                    setBackgroundColor(Color.rgb(0, 150, 136));
                    int height = format == MaxAdFormat.MREC ? 250 : format == MaxAdFormat.LEADER ? 90 : 50;
                    setMinimumHeight(Math.round(height * getResources().getDisplayMetrics().density));
                    revenuePaid = false;
                    if (listener != null) {
                        listener.onAdLoaded(loaded);
                    }
                    if (isAttachedToWindow()) {
                        payRevenue();
                    }
                }
                if (autoRefresh && !destroyed) {
                    handler.postDelayed(refresh, REFRESH_MS);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        payRevenue();
    }

    private void payRevenue() {
        if (ad != null && !revenuePaid && !destroyed) {
            revenuePaid = true;
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        }
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        if (ad != null && !destroyed) {
            handler.removeCallbacks(refresh);
            handler.postDelayed(refresh, REFRESH_MS);
        }
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        handler.removeCallbacks(refresh);
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(refresh);
        listener = null;
        revenueListener = null;
    }
}
