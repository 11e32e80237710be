/*
 * Fetches the app key's network config from the MAS back end on a worker thread, then on the main
 * thread creates each network adapter the config names by reflection and initialises it, reporting
 * to the app through one InitTask once every adapter has answered. init also gives each of five ad
 * types a fresh AdLoader. An AdLoader tries the provider's format adapters for its type one at a
 * time until one loads, records every request for analytics and passes events to the type's own
 * listener or else the app's. Interstitial, reward and app-open ads are shown from here, while
 * banner and native ads are handed out as views and released later. The privacy settings held here
 * are read by the adapters.
 */
package com.drateno.mas.helper;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.ad.Yodo1MasAdValue;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestTrackData;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.model.Yodo1MasNetworkAdvert;
import com.drateno.mas.helper.model.Yodo1MasNetworkConfig;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdvertAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * MAS state behind Yodo1Mas: fetches the network config for the app key from the MAS back end
 * (GET {baseUrl}/mas_config?key={appKey}), registers and initialises the network adapters it names, holds the privacy
 * settings the adapters read, and loads/shows the ads of each type over the adapters' order (banner and native: the
 * app takes the loaded ad's view).
 */
public class Yodo1MasHelper {
    private static final String TAG = "[Yodo1MasHelper]";
    private static final Yodo1MasHelper instance = new Yodo1MasHelper();

    /**
     * Holds the network config and the adapters by advert code, and is shared by init, every
     * AdLoader and the privacy setters.
     */
    private final Yodo1MasMediationAdapterProvider provider = new Yodo1MasMediationAdapterProvider();
    /**
     * Empty until the first init, so before then loadAd, isAdLoaded, showAd, getAdView and
     * destroyAd do nothing or return false or null.
     */
    private final Map<Yodo1Mas.AdType, AdLoader> loaders = new HashMap<>();
    /**
     * An entry here takes the place of adListener for its ad type, even when the stored listener
     * is null, because listener() checks containsKey.
     */
    private final Map<Yodo1Mas.AdType, Yodo1Mas.AdListener> typeListeners = new HashMap<>();
    private String baseUrl;
    /**
     * Changed only when InitTask reports, and set to true only if at least one adapter
     * initialised.
     */
    private boolean init;
    private boolean ccpaDoNotSell;
    private int userAge;
    private Yodo1Mas.AdListener adListener;

    public static Yodo1MasHelper getInstance() {
        return instance;
    }

    /** The MAS back end's base address, e.g. http://127.0.0.1:40123 */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public boolean isInit() {
        return init;
    }

    public boolean isCCPADoNotSell() {
        return ccpaDoNotSell;
    }

    public void setCCPADoNotSell(boolean doNotSell) {
        ccpaDoNotSell = doNotSell;
        // Every adapter registered so far re-reads the setting, so SDKs that have already started
        // get the new value.
        for (Yodo1MasAdapterBase adapter : provider.getMediationMap().values()) {
            adapter.updatePrivacy();
        }
    }

    /** The user's age, 0 when unknown. */
    public int getUserAge() {
        return userAge;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public void setAdListener(Yodo1Mas.AdListener listener) {
        adListener = listener;
    }

    /** The listener of one ad type's own ad object (Yodo1MasAppOpenAd, Yodo1MasBannerAdView) instead of the app's. */
    public void setAdListener(Yodo1Mas.AdType adType, Yodo1Mas.AdListener listener) {
        typeListeners.put(adType, listener);
    }

    public void init(final Activity activity, String appKey, final Yodo1Mas.InitListener listener) {
        // Clears the earlier state so a second init starts over: adapters reset, config dropped
        // and loaders replaced, so ads held by the old loaders can no longer be reached through
        // this helper.
        init = false;
        provider.resetAllAdapters();
        provider.setNetworkConfig(null);
        loaders.clear();
        loaders.put(Yodo1Mas.AdType.Interstitial, new AdLoader(Yodo1Mas.AdType.Interstitial));
        loaders.put(Yodo1Mas.AdType.Reward, new AdLoader(Yodo1Mas.AdType.Reward));
        loaders.put(Yodo1Mas.AdType.AppOpen, new AdLoader(Yodo1Mas.AdType.AppOpen));
        loaders.put(Yodo1Mas.AdType.Banner, new AdLoader(Yodo1Mas.AdType.Banner));
        loaders.put(Yodo1Mas.AdType.Native, new AdLoader(Yodo1Mas.AdType.Native));
        final String address = baseUrl + "/mas_config?key=" + Uri.encode(appKey);
        // The request blocks, so it runs on its own thread, and its result is posted to the main
        // looper so adapter setup and listener calls happen on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = null;
                String failure = null;
                try {
                    answer = Yodo1MasUtils.request(address, null);
                } catch (Exception e) {
                    // On failure answer stays null and the exception text, which may itself be
                    // null, travels as the reason.
                    failure = e.getMessage();
                }
                final String text = answer;
                final String message = failure;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onNetworkConfig(activity, text, message, listener);
                    }
                });
            }
        }).start();
    }

    /**
     * A null text, which means the request failed, leaves config null, and a JSON or config error
     * replaces the failure text with its own message.
     */
    private void onNetworkConfig(Activity activity, String text, String failure, Yodo1Mas.InitListener listener) {
        InitTask task = new InitTask(listener);
        Yodo1MasNetworkConfig config = null;
        try {
            config = text == null ? null : new Yodo1MasNetworkConfig(new JSONObject(text));
        } catch (Exception e) {
            failure = e.getMessage();
        }
        if (config == null) {
            // Both cases report through a fresh task whose pending set is empty, so done(null)
            // reports the -600001 failure at once.
            task.onAdapterInitFailed(null, new Yodo1MasError(-600001, "network config not loaded: " + failure));
            return;
        }
        provider.setNetworkConfig(config);
        List<Yodo1MasAdapterBase> adapters = new ArrayList<>();
        for (String className : config.networks.keySet()) {
            try {
                // Each key must name a class with a public no-argument constructor that extends
                // Yodo1MasAdapterBase, and any other class ends in the catch below.
                Yodo1MasAdapterBase adapter = (Yodo1MasAdapterBase) Class.forName(className).getConstructor().newInstance();
                provider.putAdapter(adapter.getAdvertCode(), adapter);
                task.pending.add(adapter.getAdvertCode());
                adapters.add(adapter);
            } catch (Exception e) {
                Yodo1MasLog.d(TAG, "method: onNetworkConfig, no adapter " + className + ": " + e);
                // A missing class is skipped, and its error is what gets reported if no adapter is
                // created, unless a later adapter failure overwrites it.
                task.error = new Yodo1MasError(-600001, "network adapter not found: " + className);
            }
        }
        // With no adapters the pending set is empty, so the failure is reported at once, and for
        // an empty networks map the task's default "no network adapter" error is the one sent.
        if (adapters.isEmpty()) {
            task.onAdapterInitFailed(null, task.error);
        }
        // Adapters are started only after all of them are in pending, so an adapter that answers
        // at once cannot empty the set and trigger the report while others are still to be added.
        for (Yodo1MasAdapterBase adapter : adapters) {
            adapter.initSDK(activity, config.networks.get(adapter.getClass().getName()), task);
        }
    }

    /** Reports to the app once, when every adapter has answered: success if one of them is initialised. */
    private class InitTask implements Yodo1MasAdapterBase.InitCallback {
        /**
         * Advert codes of the adapters that have not answered yet.
         */
        final Set<String> pending = new HashSet<>();
        final Yodo1Mas.InitListener listener;
        Yodo1MasError error = new Yodo1MasError(-600001, "no network adapter in the network config");
        boolean succeeded;
        /**
         * Makes sure the app hears about init only once, even if answers keep coming after the
         * report.
         */
        boolean reported;

        InitTask(Yodo1Mas.InitListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdapterInitSuccessful(String advertCode) {
            Yodo1MasLog.d(TAG, "method: onAdapterInitSuccessful, " + advertCode);
            // One success is enough, and later failures do not clear it.
            succeeded = true;
            done(advertCode);
        }

        @Override
        public void onAdapterInitFailed(String advertCode, Yodo1MasError error) {
            Yodo1MasLog.d(TAG, "method: onAdapterInitFailed, " + advertCode + ": " + error.getMessage());
            // The latest failure wins, and it is the error reported when no adapter succeeds.
            this.error = error;
            done(advertCode);
        }

        private void done(String advertCode) {
            // Example: pending {A, B}; A fails and leaves {B}; B succeeds and empties it, so init
            // becomes true and onMasInitSuccessful is called.
            pending.remove(advertCode);
            if (!pending.isEmpty() || reported) {
                return;
            }
            reported = true;
            // The flag is set before the listener runs, so isInit() already answers correctly
            // inside the callback.
            init = succeeded;
            if (listener == null) {
                return;
            }
            if (succeeded) {
                listener.onMasInitSuccessful();
            } else {
                listener.onMasInitFailed(error);
            }
        }
    }

    public void loadAd(Activity activity, Yodo1Mas.AdType adType) {
        AdLoader loader = loaders.get(adType);
        if (loader != null) {
            loader.load(activity);
        } else {
            Yodo1MasLog.d(TAG, "method: loadAd, no loader for " + adType + " (init first)");
        }
    }

    public boolean isAdLoaded(Yodo1Mas.AdType adType) {
        AdLoader loader = loaders.get(adType);
        return loader != null && loader.isLoaded();
    }

    public void showAd(Activity activity, Yodo1Mas.AdType adType) {
        AdLoader loader = loaders.get(adType);
        if (loader != null) {
            loader.show(activity);
        }
    }

    /** Banner or Native: the loaded ad's view, handed out once (the next load loads a new ad); null when none. */
    public View getAdView(Yodo1Mas.AdType adType) {
        AdLoader loader = loaders.get(adType);
        return loader == null ? null : loader.takeView();
    }

    /** Banner or Native: releases the ad whose view was taken; the next load starts at the first placement. */
    public void destroyAd(Yodo1Mas.AdType adType) {
        AdLoader loader = loaders.get(adType);
        if (loader != null) {
            loader.destroy();
        }
    }

    /**
     * Loads one ad type: walks the provider's adapters for it (mediation list, then fallback waterfall) until one
     * loads, collects each request's result and posts the record to the config's analytics address.
     */
    private class AdLoader implements Yodo1MasAdvertAdapterBase.AdvertListener {
        private final Yodo1Mas.AdType adType;
        /**
         * Format adapters not yet tried in the current load, in the provider's order.
         */
        private final List<Yodo1MasAdvertAdapterBase> waiting = new ArrayList<>();
        /**
         * Non-null exactly while a load is running, and it also marks a load in progress.
         */
        private Yodo1MasAdRequestTrackData trackData;
        /**
         * The adapter whose load is outstanding, and only its answers move the load on.
         */
        private Yodo1MasAdvertAdapterBase current;
        /**
         * The adapter holding a ready ad that has been neither shown nor taken.
         */
        private Yodo1MasAdvertAdapterBase loaded;
        /**
         * The banner or native adapter whose view was handed out, released on the next take or on
         * destroy().
         */
        private Yodo1MasAdvertAdapterBase taken;
        private Activity activity;

        AdLoader(Yodo1Mas.AdType adType) {
            this.adType = adType;
        }

        void load(Activity activity) {
            // A second load while one is running is ignored and sends no event.
            if (trackData != null) {
                return;
            }
            // An ad that is still ready is reported as loaded again, with no new request and no
            // analytics record.
            if (isLoaded()) {
                notifyApp(Yodo1Mas.EVENT_LOADED, null);
                return;
            }
            this.activity = activity;
            trackData = new Yodo1MasAdRequestTrackData();
            trackData.adType = adType;
            trackData.adSessionId = UUID.randomUUID().toString();
            trackData.startTime = System.currentTimeMillis();
            waiting.clear();
            Yodo1MasNetworkAdvert networkAdvert = provider.getNetworkAdvertForType(adType);
            for (Yodo1MasAdapterBase adapter : provider.getAdaptersForAdType(adType)) {
                // Adapters without ad ids or without this format return null and are skipped, and
                // getAdvertAdapter reuses a format adapter it created earlier.
                Yodo1MasAdvertAdapterBase advert = adapter.getAdvertAdapter(adType, networkAdvert.getAdIds(adapter.getAdvertCode()), this);
                if (advert != null) {
                    waiting.add(advert);
                }
            }
            // This error is used only when no adapter is waiting, e.g. -600202 "no ad network for
            // interstitial".
            loadNext(new Yodo1MasError(-600202, "no ad network for " + adType.getName()));
        }

        private void loadNext(Yodo1MasError error) {
            // The error passed in is the last adapter's error, so when all of them fail the app
            // sees the last network's failure.
            if (waiting.isEmpty()) {
                finish(error);
                return;
            }
            current = waiting.remove(0);
            if (current instanceof Yodo1MasRewardAdapterBase) {
                ((Yodo1MasRewardAdapterBase) current).loadRewardAdvert(activity);
            } else if (current instanceof Yodo1MasAppOpenAdapterBase) {
                ((Yodo1MasAppOpenAdapterBase) current).loadAppOpenAdvert(activity);
            } else if (current instanceof Yodo1MasBannerAdapterBase) {
                ((Yodo1MasBannerAdapterBase) current).loadBannerAdvert(activity);
            } else if (current instanceof Yodo1MasNativeAdapterBase) {
                ((Yodo1MasNativeAdapterBase) current).loadNativeAd(activity);
            } else {
                ((Yodo1MasInterstitialAdapterBase) current).loadInterstitialAdvert(activity);
            }
        }

        private void finish(Yodo1MasError error) {
            // Milliseconds from the start of load to the final answer.
            trackData.adDuration = System.currentTimeMillis() - trackData.startTime;
            trackData.adResult = error == null ? Yodo1MasDataAnalytics.AdResult.Success : Yodo1MasDataAnalytics.AdResult.Failed;
            if (error != null) {
                trackData.adErrorCode = error.getCode() + "";
                trackData.adErrorMessage = error.getMessage();
            }
            Yodo1MasNetworkConfig config = provider.getNetworkConfig();
            Yodo1MasDataAnalytics.trackAdRequest(config == null ? null : config.analytics_url, trackData);
            // The load is ended before the app is told, so a listener that calls loadAd from the
            // callback starts a new load instead of being ignored.
            trackData = null;
            current = null;
            notifyApp(error == null ? Yodo1Mas.EVENT_LOADED : Yodo1Mas.EVENT_ERROR, error);
        }

        boolean isLoaded() {
            // With loaded null every instanceof test fails and the last line returns false.
            if (loaded instanceof Yodo1MasRewardAdapterBase) {
                return ((Yodo1MasRewardAdapterBase) loaded).isRewardAdLoaded();
            }
            if (loaded instanceof Yodo1MasAppOpenAdapterBase) {
                return ((Yodo1MasAppOpenAdapterBase) loaded).isAppOpenAdLoaded();
            }
            if (loaded instanceof Yodo1MasBannerAdapterBase) {
                return ((Yodo1MasBannerAdapterBase) loaded).isBannerAdvertLoaded();
            }
            if (loaded instanceof Yodo1MasNativeAdapterBase) {
                // A native ad counts as ready while its adapter has a view.
                return ((Yodo1MasNativeAdapterBase) loaded).getNativeAdView() != null;
            }
            return loaded != null && ((Yodo1MasInterstitialAdapterBase) loaded).isInterstitialAdLoaded();
        }

        void show(Activity activity) {
            if (!isLoaded()) {
                notifyApp(Yodo1Mas.EVENT_ERROR, new Yodo1MasError(-600201, "no loaded " + adType.getName() + " ad"));
                return;
            }
            Yodo1MasAdvertAdapterBase advert = loaded;
            // Cleared before showing so the same ad is not shown twice and the next load requests
            // a new one.
            loaded = null;
            if (advert instanceof Yodo1MasRewardAdapterBase) {
                ((Yodo1MasRewardAdapterBase) advert).showRewardAdvertFromActivity(activity);
            } else if (advert instanceof Yodo1MasAppOpenAdapterBase) {
                ((Yodo1MasAppOpenAdapterBase) advert).showAppOpenAdvertFromActivity(activity);
            } else if (advert instanceof Yodo1MasInterstitialAdapterBase) {
                ((Yodo1MasInterstitialAdapterBase) advert).showInterstitialAdvertFromActivity(activity);
            }
        }

        View takeView() {
            // Only banner and native adapters give a view, and for other formats or no ad nothing
            // changes and null is returned.
            View view = loaded instanceof Yodo1MasBannerAdapterBase ? ((Yodo1MasBannerAdapterBase) loaded).getBannerView()
                    : loaded instanceof Yodo1MasNativeAdapterBase ? ((Yodo1MasNativeAdapterBase) loaded).getNativeAdView() : null;
            if (view != null) {
                // A different ad handed out earlier is released before it is replaced, so each
                // type keeps at most one taken ad.
                if (taken != loaded) {
                    destroy();
                }
                taken = loaded;
                loaded = null;
            }
            return view;
        }

        void destroy() {
            if (taken instanceof Yodo1MasBannerAdapterBase) {
                ((Yodo1MasBannerAdapterBase) taken).dismissBannerAdvert(true);
            } else if (taken instanceof Yodo1MasNativeAdapterBase) {
                ((Yodo1MasNativeAdapterBase) taken).destroyNative();
            }
            taken = null;
        }

        private Yodo1Mas.AdListener listener() {
            return typeListeners.containsKey(adType) ? typeListeners.get(adType) : adListener;
        }

        private void notifyApp(int event, Yodo1MasError error) {
            if (listener() != null) {
                listener().onAdEvent(adType, event, error);
            }
        }

        @Override
        public void onAdvertRequestResult(Yodo1MasAdvertAdapterBase advert, Yodo1MasAdRequestResultInfo result) {
            // Results that arrive while no load is running are dropped.
            if (trackData == null) {
                return;
            }
            // Keyed by mediation name, so a later result from the same mediation replaces the
            // earlier one.
            trackData.mediationList.put(result.mediationName, new Yodo1MasAdRequestTrackData.Yodo1MasMediationInfo(result));
            if (result.waterfall != null) {
                trackData.waterfallList.add(result.waterfall);
            }
            trackData.adCurrentSource = result.adSource;
            trackData.adCurrentMediation = result.mediationName;
        }

        @Override
        public void onAdvertEvent(Yodo1MasAdvertAdapterBase advert, int event, Yodo1MasError error) {
            // During a load only the current adapter moves it on. Example: A reports an error, so
            // loadNext tries B, and when B reports loaded, finish(null) tells the app.
            if (trackData != null && advert == current && event == Yodo1Mas.EVENT_ERROR) {
                loadNext(error);
            } else if (trackData != null && advert == current && event == Yodo1Mas.EVENT_LOADED) {
                loaded = advert;
                finish(null);
            } else if (event != Yodo1Mas.EVENT_LOADED && event != Yodo1Mas.EVENT_ADAPTER_STATE) {
                notifyApp(event, error);
            }
        }

        @Override
        public void onAdvertPayRevenue(Yodo1MasAdvertAdapterBase advert, Yodo1MasAdValue adValue) {
            if (listener() != null) {
                listener().onAdPayRevenue(adType, adValue);
            }
            // Revenue is tracked even when no listener is set.
            Yodo1MasDataAnalytics.trackAdRevenue(adType, adValue);
        }
    }
}
