/*
 * Performs one show for a placement loader on the main thread. It runs the frequency checks first,
 * then picks a winner among the ready cached ads, binds the winner's adapter to the loader and
 * removes it from the cache, and finally displays it according to the ad format. Every blocking
 * case ends in notifyFailed, which posts onAdDisplayFailed with no ad info to the listener
 * captured at that moment. A banner is moved into the container, and a native ad is filled into
 * the container's tagged views. Other formats go through the mediation manager with merged show
 * parameters.
 */
package com.velvatra.core.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCAdListener;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCError;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCNativeAd;
import com.velvatra.core.api.MCNativeAdView;
import com.velvatra.core.cache.AdException;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.strategy.StrategyConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主线程上的一次展示: 广告位频控, 从就绪的缓存中选出胜出者(通知胜负), 绑定展示回调, 从缓存取出后展示;
 * 横幅放进 container, 原生广告填充后绑定到 container(MCNativeAdView)
 */
public class ShowAdTask implements Runnable {
    public final PlacementAdLoader loader;
    public final Activity activity;
    public final ViewGroup container;
    public final Map<String, Object> customParams;

    public ShowAdTask(PlacementAdLoader loader, Activity activity, ViewGroup container, Map<String, Object> customParams) {
        this.loader = loader;
        this.activity = activity;
        this.container = container;
        this.customParams = customParams;
    }

    @Override
    public void run() {
        StrategyConfig config = loader.placementConfig;
        if (config != null) {
            try {
                // A fresh record for the placement is handed to the capping and pacing checks,
                // which throw AdException when the show is blocked; the exception's code then
                // reaches the listener.
                AdRecord record = new AdRecord(loader.placementId);
                loader.checkPlacementCapping(config, record);
                loader.checkPlacementPacing(config, record);
            } catch (AdException e) {
                notifyFailed(e.toError());
                return;
            }
        }
        List<AdHolder> readyAds = config != null ? loader.getCachedAds(true, config) : null;
        // With no placement config, or no ready ad, there is no winner, and the failure is
        // reported as not ready.
        AdHolder winner = readyAds != null && !readyAds.isEmpty() ? loader.selectWinAd(readyAds, true) : null;
        if (winner == null) {
            MCAdapterError notReady = MCAdapterError.AD_NOT_READY;
            notifyFailed(new AdError(notReady.getErrorCode(), notReady.getErrorMessage()));
            return;
        }
        MCMediationAdapter adapter = winner.getAdapter();
        loader.mediationAdapter = adapter;
        loader.bindAdapter(adapter);
        // The winner leaves the cache before it is displayed, so a later show cannot pick the same
        // cached ad.
        loader.adPool.removeCache(winner);
        if (loader.adFormat == MCAdFormat.BANNER) {
            View bannerView = adapter.getBannerView();
            // An Android view can have only one parent, so a banner still attached elsewhere is
            // detached before it is added to the container.
            if (bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            container.addView(bannerView);
        } else if (loader.adFormat == MCAdFormat.NATIVE) {
            adapter.fillNativeAd();
            MCNativeAd nativeAd = winner.getNativeAd();
            List<View> clickableViews = null;
            if (container instanceof MCNativeAdView) {
                // 素材文字填入带 tag 的视图(标题, 正文, 按钮, 广告主), 按钮作为点击视图
                MCNativeAdView adView = (MCNativeAdView) container;
                View[] views = {adView.getTitleTextView(), adView.getBodyTextView(), adView.getCallToActionButton(), adView.getAdvertiserTextView()};
                String[] texts = {nativeAd.title, nativeAd.body, nativeAd.callToAction, nativeAd.advertiser};
                // views and texts are parallel arrays, so index 2 is both the call-to-action
                // button and its text; entries that are not TextViews are left unchanged.
                for (int i = 0; i < views.length; i++) {
                    if (views[i] instanceof TextView) {
                        ((TextView) views[i]).setText(texts[i]);
                    }
                }
                if (views[2] != null) {
                    clickableViews = Collections.singletonList(views[2]);
                }
            }
            // clickableViews stays null when the container is not an MCNativeAdView or has no
            // call-to-action button.
            nativeAd.prepareForInteraction(clickableViews, container);
        } else {
            // Parameters are layered in order: the loader's map first, then the scenario id, then
            // this call's own map, so per-call keys override both.
            Map<String, Object> showParams = new HashMap<>(loader.customParams);
            showParams.put("extra_placement_scenario_id", loader.placement);
            if (customParams != null) {
                showParams.putAll(customParams);
            }
            MediationManager.getInstance(winner.getInfo().getMediationId()).showAd(activity, adapter, loader.adFormat, winner.loadInfo, container, showParams);
        }
    }

    public void notifyFailed(final MCError error) {
        final MCAdListener listener = loader.adListener;
        SdkSettings.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDisplayFailed(null, error);
                }
            }
        });
    }
}
