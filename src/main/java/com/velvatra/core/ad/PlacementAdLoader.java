/*
 * Runs the load, cache and callback flow for one ad placement and passes the results to the app's
 * listeners. loadAd checks state and hands the work to a worker-thread LoadAdTask. startLoad then
 * builds a BaseLoader whose events return through an AdCacheEntry into LoadCallbackAdapter. Loaded
 * ads go into an AdCache pool, and checkToCallbackResult picks the ad to announce. A shared
 * LoadRecordHandler per request carries the fetch and request timers and a hasCallback flag, so
 * that success, failure and timeout paths report only once. Every outward callback is posted
 * through SdkSettings.postCallback and checks the current listener fields only when it runs.
 */
package com.velvatra.core.ad;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.velvatra.core.api.AdSourceError;
import com.velvatra.core.api.AdSourceEvent;
import com.velvatra.core.api.MCAdExListener;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCAdListener;
import com.velvatra.core.api.MCAdRevenueListener;
import com.velvatra.core.api.MCAdStatusInfo;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCAdapterListener;
import com.velvatra.core.api.MCError;
import com.velvatra.core.api.MCInitListener;
import com.velvatra.core.api.MCInitResult;
import com.velvatra.core.api.MCLoadConfig;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCMediationConfig;
import com.velvatra.core.api.MCNativeAd;
import com.velvatra.core.api.MCReward;
import com.velvatra.core.api.NetworkAdSourceEventListener;
import com.velvatra.core.cache.AdCache;
import com.velvatra.core.cache.AdErrorFactory;
import com.velvatra.core.cache.AdException;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.cache.LoadRecordHandler;
import com.velvatra.core.cache.LoadRequest;
import com.velvatra.core.cache.LoadStrategy;
import com.velvatra.core.cache.MediationUnitInfo;
import com.velvatra.core.strategy.AppStrategy;
import com.velvatra.core.strategy.StrategyConfig;
import com.velvatra.core.config.AdSdkConfig;
import com.velvatra.core.factory.AdCacheFactory;
import com.velvatra.core.manager.AdCacheEntry;
import com.velvatra.core.manager.AdCacheManager;
import com.velvatra.core.callback.AdLoadListener;
import com.velvatra.core.show.AdShowListener;
import com.velvatra.core.util.AdInfoFormatter;
import com.velvatra.core.util.AdLog;
import com.velvatra.core.util.Logger;
import com.velvatra.core.util.MapUtil;
import com.velvatra.core.frequency.FrequencyControl;
import com.velvatra.core.frequency.ImpressionTracker;
import com.velvatra.core.frequency.PlacementCappingChecker;
import com.velvatra.core.frequency.PlacementPacingChecker;
import com.velvatra.core.report.AdEventTracker;
import com.velvatra.core.report.AdReportUtil;
import com.velvatra.reward.api.MCRewardedAdListener;
import com.velvatra.splash.api.MCAppOpenAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one placement id and format. The listeners it holds are cleared by destroy,
 * and after that loadAd refuses to run.
 */
public class PlacementAdLoader {

    /**
     * Read inside each posted Runnable rather than when the Runnable is created. A callback queued
     * before destroy or setAdListener(null) therefore finds null and delivers nothing.
     */
    public volatile MCAdListener adListener;
    /**
     * Receives show-time events that bindAdapter wires through the AdCacheEntry, and hands each
     * one to the matching notify method of this loader.
     */
    public AdShowListener adapterListener = new AdShowListener() {
        @Override
        public void onAdDisplayFailed(MCAdInfo adInfo, MCAdapterError error) {
            PlacementAdLoader.this.notifyAdDisplayFailed(adInfo, error);
        }

        @Override
        public void onAdClicked(MCAdInfo adInfo) {
            PlacementAdLoader.this.notifyAdClicked(adInfo);
        }

        @Override
        public void onAdVideoStart(MCAdInfo adInfo) {
            PlacementAdLoader.this.notifyAdVideoStart(adInfo);
        }

        @Override
        public void onAdShow(MCAdInfo adInfo) {
            PlacementAdLoader.this.notifyAdShow(adInfo);
        }

        @Override
        public void onAdClose(MCAdInfo adInfo) {
            PlacementAdLoader.this.notifyAdClosed(adInfo);
        }

        @Override
        public void onAdVideoEnd(MCAdInfo adInfo) {
            PlacementAdLoader.this.notifyAdVideoEnd(adInfo);
        }

        @Override
        public void onAdCollapsed(MCAdInfo adInfo) {
            // Collapse and expand go to the empty hook methods below, so they reach no outside
            // listener unless a subclass overrides those hooks.
            PlacementAdLoader.this.onAdCollapsed(adInfo);
        }

        @Override
        public void onAdExpanded(MCAdInfo adInfo) {
            PlacementAdLoader.this.onAdExpanded(adInfo);
        }

        @Override
        public void onAdRevenuePaid(MCAdInfo adInfo) {
            PlacementAdLoader.this.notifyAdRevenuePaid(adInfo);
        }

        @Override
        public void onAdRewarded(MCAdInfo adInfo, MCReward reward) {
            PlacementAdLoader.this.notifyAdRewarded(adInfo, reward);
        }

        @Override
        public void onAdRewardFailed(MCAdInfo adInfo) {
            PlacementAdLoader.this.notifyAdRewardFailed(adInfo);
        }
    };
    public String placementId;
    public Context context;
    public MCAdFormat adFormat;
    /**
     * Ad listener, the status callback will be sent to the outside asynchronously
     */
    public volatile MCAdRevenueListener revenueListener;
    public volatile NetworkAdSourceEventListener sourceEventListener;
    /**
     * The loader of the most recent startLoad. It is set and cleared under the lock on this
     * object, and isLoaderBusy reads it to refuse overlapping loads.
     */
    public BaseLoader currentLoader;
    public String currentRequestId;
    public MCMediationAdapter mediationAdapter;
    public volatile MCAdExListener adExListener;
    public final String TAG = "a";
    /**
     * Holds every loader started but not yet finished. startLoad adds to it and onAdLoadFinished
     * removes from it, each inside synchronized blocks on this object.
     */
    public List<BaseLoader> loadTasks;

    /**
     * Sometimes you need to use it to provide some custom data to the adapter
     */
    public String customData;

    public String placement;
    /**
     * The loaded ad cache. It is rebuilt once from the placement strategy.
     */
    public AdCache adPool;
    /**
     * Passed to AdCacheManager.canCallback together with the placement id. That check gates the
     * load-result and load-finished callbacks.
     */
    public boolean loadFlag;
    /**
     * Final maps that the setters clear and refill in place. buildRequestParams hands these same
     * map objects to each request.
     */
    public final Map<String, Object> customParams;
    public final Map<String, String> customStrings;
    public MCLoadConfig loadConfig;

    /**
     * Set once by destroy under the object lock. destroy uses it to make repeat calls do nothing,
     * and loadAd checks it before starting a load.
     */
    public boolean destroyed;

    /**
     * Strategy passed to pool selection, cache rules and readiness queries; these methods read it
     * while it may still be null.
     */
    public StrategyConfig placementConfig;

    public int cacheDimension = 0; //Cache type of the current ad pool, 0 until it is set

    public Integer overrideFetchTimeout; //If set, used instead of the value from the strategy
    /**
     * Keeps the pool built in the constructor, so that initCacheDimension rebuilds from this pool
     * and not from a pool it already replaced.
     */
    public AdCache initialPool;

    /**
     * Creates the default pool for the placement, so adPool is not null before any strategy is
     * known.
     */
    public PlacementAdLoader(Context context, String placementId, MCAdFormat adFormat) {
        this.context = context;
        this.placementId = placementId;
        this.adFormat = adFormat;

        // adPool and initialPool start as the same object until initCacheDimension swaps adPool
        // for a rebuilt cache.
        this.adPool = AdCacheFactory.getInstance().createCache(context, placementId, adFormat);
        this.initialPool = this.adPool;

        // Synchronized so that single adds and removes from different threads do not corrupt the
        // list. Iterating over it would still need a lock on the list.
        this.loadTasks = Collections.synchronizedList(new ArrayList<BaseLoader>());

        this.customParams = new HashMap<>();
        this.customStrings = new HashMap<>();

        //Just in case init was not called, just add application
        if (SdkSettings.getInstance().getContext() == null && context != null) {
            SdkSettings.getInstance().setContext(context.getApplicationContext());
        }
    }

    public void onAdExpanded(MCAdInfo adInfo) {

    }

    public void onAdCollapsed(MCAdInfo adInfo) {

    }

    /**
     * Returns false here. When an override returns true, checkToCallbackResult asks selectAd for
     * the winner instead of taking the first cached ad.
     */
    public boolean isHeaderBidding() {
        return false;
    }

    /**
     * Notify that ad revenue has been paid
     * @param adInfo
     */
    public void notifyAdRevenuePaid(final MCAdInfo adInfo) {
        AdLog.log("velvatra_api", "[callback] onAdRevenuePaid, " + adInfo);
        // Logged at once but delivered later through postCallback, and not delivered at all if
        // revenueListener is null when the Runnable runs.
        SdkSettings.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(adInfo);
                }
            }
        });
    }

    /**
     * Notify that ad reward failed
     * @param adInfo
     */
    public void notifyAdRewardFailed(final MCAdInfo adInfo) {
        AdLog.log("velvatra_api", "[callback] notifyAdRewardFailed, " + adInfo);
        SdkSettings.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                // Reward events reach the app only when the registered listener also implements
                // MCRewardedAdListener; for other listener types they are dropped.
                if (adListener != null && adListener instanceof MCRewardedAdListener) {
                    ((MCRewardedAdListener) adListener).onUserRewardFailed(adInfo);
                }
            }
        });
    }

    /**
     * Whether the current ad provider is loading
     * @return
     */
    public final boolean isLoaderBusy() {
        // Uses the same lock that startLoad and onAdLoadFinished use to change currentLoader, so
        // it never sees a half-updated loader. A null loader or a finished loader counts as not
        // busy.
        synchronized (this) {
            BaseLoader loader = currentLoader;
            return loader != null && !loader.isFinished();
        }
    }

    /**
     * Notify that ad video end
     * @param adInfo
     */
    public void notifyAdVideoEnd(final MCAdInfo adInfo) {
        AdLog.log("velvatra_api", "[callback] onAdVideoEnd, " + adInfo);
        SdkSettings.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                // The rewarded-video start, end, reward and reward-failed callbacks share this
                // instanceof guard, so banner or interstitial listeners ignore them.
                if (adListener != null && adListener instanceof MCRewardedAdListener) {
                    ((MCRewardedAdListener) adListener).onRewardedVideoCompleted(adInfo);
                }
            }
        });
    }

    public void notifyAdVideoStart(final MCAdInfo adInfo) {
        AdLog.log("velvatra_api", "[callback] onAdVideoStart, " + adInfo);
        SdkSettings.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && adListener instanceof MCRewardedAdListener) {
                    ((MCRewardedAdListener) adListener).onRewardedVideoStarted(adInfo);
                }
            }
        });
    }

    /**
     * Display maps to onAdDisplayed. The other show-time events map as follows: close to
     * onAdHidden, click to onAdClicked, and display failure to onAdDisplayFailed.
     */
    public void notifyAdShow(final MCAdInfo adInfo) {
        AdLog.log("velvatra_api", "[callback] onAdShow, " + adInfo);
        SdkSettings.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdDisplayed(adInfo);
                }
            }
        });
    }

    public void onLoadStart() {

    }

    /**
     * Called both when a loader finishes and after handleLoadError, and goes to the extended
     * listener, not to adListener.
     */
    public void notifyAdLoadFinished() {
        AdLog.log("velvatra_api", "[callback] onAdLoadFinished, " + loadConfig);
        SdkSettings.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                if (adExListener != null) {
                    // Delivery also depends on AdCacheManager.canCallback for this placement and
                    // loadFlag; the same gate guards onAdLoaded and onAdLoadFailed.
                    if (AdCacheManager.getInstance().canCallback(placementId, loadFlag)) {
                        adExListener.onAdLoadFinished();
                    }
                }
            }
        });
    }

    public MCLoadConfig getLoadConfig() {
        return loadConfig;
    }

    public final List<AdHolder> getCacheHolders() {
        return adPool.getCacheList();
    }

    /**
     * Reports a timeout only to app-open listeners. handleFetchTimeout calls it when no result has
     * yet been sent.
     */
    public void notifyAdTimeout() {
        // Skips even the log when no listener is set. The Runnable checks again, because the
        // listener may be cleared before it runs.
        if (adListener == null) {
            return;
        }
        AdLog.log("velvatra_api", "[callback] notifyAdTimeout, placementId=" + placementId);
        SdkSettings.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && adListener instanceof MCAppOpenAdListener) {
                    ((MCAppOpenAdListener) adListener).onAdLoadTimeout();
                }
            }
        });
    }

    public final long getDefaultRequestTimeout() {
        return MCAdFormat.getDeafultRequestTimeByFormat(adFormat);
    }

    /**
     * Marks the current loader as loading or idle. It does nothing when no load has been started,
     * or when onAdLoadFinished has already cleared currentLoader.
     */
    public final void setLoaderLoading(boolean isLoading) {
        BaseLoader loader = this.currentLoader;
        if (loader != null) {
            loader.setLoading(isLoading);
        }
    }

    /**
     * A zero or negative value skips that timer. getFetchTimeout returns 0 unless an override or a
     * cap-mode-two strategy supplies a value, so in that case only the request timer starts.
     */
    public final void startTimers(LoadRecordHandler loadRecordHandler, int fetchTimeoutMillis, long requestTimeoutMillis) {
        if (fetchTimeoutMillis > 0) {
            startFetchTimer(loadRecordHandler, fetchTimeoutMillis);
        }

        if (requestTimeoutMillis > 0) {
            startRequestTimer(loadRecordHandler, requestTimeoutMillis);
        }
    }

    /**
     * 获取策略配置完成后，检测是否需要重新启动超时计时器
     */
    public final void startTimersAfterStrategy(LoadRecordHandler loadRecordHandler, int fetchTimeoutMillis, long requestTimeoutMillis, StrategyConfig strategyConfig) {
        // Called once the strategy is known. A fetch timer matters only in cap mode two, and is
        // started here when startTimers did not already start it. The request timer is started
        // whenever it is not yet running.
        if (strategyConfig.isCapModeTwo()) {
            if (!loadRecordHandler.isFetchTimerStarted()) {
                AdLog.log("velvatra", placementId + ", need to start timer after get strategy");
                startFetchTimer(loadRecordHandler, fetchTimeoutMillis);
            }
        }
        if (!loadRecordHandler.isRequestTimerStarted()) {
            AdLog.log("velvatra", placementId + ", need to start timer after get strategy");
            startRequestTimer(loadRecordHandler, requestTimeoutMillis);
        }
    }

    /**
     * Marks the fetch timeout on the handler first, so the timeoutExpired checks in cacheAndNotify
     * and onAdLoadFailed see it. Then it tries to deliver whatever is cached.
     */
    public final void handleFetchTimeout(LoadRecordHandler loadRecordHandler) {
        AdLog.log("velvatra", placementId + ", fetch ad has timeout.");
        loadRecordHandler.markFetchTimeout();
        Logger.info("checkloaded", "on handleFetchTimeout");
        // With an empty pool, checkToCallbackResult returns without setting hasCallback, so the
        // check below sends the timeout callback. If cached ads are all removed by the cache
        // rules, handleAdLoadFailed sets hasCallback, and no timeout callback follows.
        checkToCallbackResult(loadRecordHandler, true);
        // No result has been delivered yet, so report the timeout
        if (!loadRecordHandler.hasCallback.get()) {
            AdLog.log("velvatra", placementId + ", callback timeout");
            notifyAdTimeout();
        }
    }

    /**
     * Unlike handleAdLoadFailed, this path does not consult or set the handler's hasCallback flag.
     * It sends both the failure and the load-finished callbacks.
     */
    public final void handleLoadError(MCError error, boolean canReport, AdRecord adRecord) {
        if (canReport) {
            AdEventTracker.getInstance(context).track(10, adRecord);
            AdReportUtil.reportLoadError(adRecord, error);
        }
        // Tracking and reporting happen only when canReport is true, but the app is told of the
        // failure in both cases.
        notifyAdLoadFailed(error);

        notifyAdLoadFinished();
    }

    /**
     * Throws rather than returning a result, so the caller's flow stops at the first limit that is
     * hit. adRecord keeps the raw capping value as its limit reason.
     */
    public void checkPlacementCapping(StrategyConfig strategyConfig, AdRecord adRecord) {
        String errorCode = "2003";
        int capping = PlacementCappingChecker.getInstance(SdkSettings.getInstance().getContext()).check(strategyConfig, adRecord.getPlacementKey());
        if (capping != FrequencyControl.noFilterCode) {
            Logger.info(TAG, "placement capping error");
            // Capping results 5, 6, 8 and 9 each select their own error code. Any other result
            // that is not noFilterCode keeps the default "2003". For example, a result of 6 throws
            // with "2026".
            switch (capping) {
                case 5:
                    errorCode = "2025";
                    break;
                case 6:
                    errorCode = "2026";
                    break;
                case 8:
                    errorCode = "2027";
                    break;
                case 9:
                    errorCode = "2028";
                    break;
                default:
            }
            adRecord.setLimitReason(capping);
            throw new AdException(AdErrorFactory.create(errorCode, "", ""), "Capping.");
        }
    }

    /**
     * Collects everything one network request needs into a new AdRequestParams. Strategy ids come
     * from the StrategyConfig given here, not from placementConfig.
     */
    public AdRequestParams buildRequestParams(MCMediationConfig mediationConfig, AdRecord adRecord, StrategyConfig strategyConfig) {
        AdRequestParams params = new AdRequestParams();
        params.context = context;
        params.adFormat = adFormat;
        params.placementId = placementId;
        params.mediationConfig = mediationConfig;
        params.loadConfig = loadConfig;
        params.adRecord = adRecord;
        params.groupId = strategyConfig.getGroupId();
        params.strategyId = strategyConfig.getStrategyId();
        params.placement = placement;
        params.customData = customData;
        // The request receives the loader's own map objects. A later setCustomParams or
        // setCustomStrings call clears and refills these same maps, and an earlier request sees
        // the new contents.
        params.customParams = customParams;
        params.customStrings = customStrings;
        // The forwarder keeps the listener that is current at build time. A later
        // setSourceEventListener does not reach requests that are already built.
        params.sourceEventListener = new SourceEventForwarder(sourceEventListener);
        params.adCache = adPool;
        return params;
    }

    /**
     * Prepares one load attempt. It stamps and tracks the record, builds the loader, and routes
     * the loader's callbacks through the placement's AdCacheEntry into a LoadCallbackAdapter tied
     * to this request's handler. It then records the loader as current.
     */
    public void startLoad(LoadRecordHandler loadRecordHandler, LoadRequest loadRequest) {
        AdRecord adRecord = loadRequest.getAdRecord();
        MCMediationConfig mediationConfig = loadRequest.getMediationConfig();
        // elapsedRealtime is monotonic, so load durations measured from it are not affected by
        // changes to the wall clock.
        adRecord.setLoadStartTime(SystemClock.elapsedRealtime());
        adRecord.setNeedReport(true);
        AdEventTracker.getInstance(context).track(10, adRecord);
        StrategyConfig strategyConfig = loadRequest.getStrategyConfig();
        AdRequestParams request = buildRequestParams(mediationConfig, adRecord, strategyConfig);
        // A new BaseLoader is made for each call. Earlier loaders stay in loadTasks until their
        // own onAdLoadFinished removes them.
        BaseLoader loader = new BaseLoader(request);
        AdCacheEntry adEntry = AdCacheManager.getInstance().obtainEntry(placementId, this, adFormat);
        // The listener has to be on the entry before loadCallback is copied from it. Otherwise the
        // loader could report into an entry that has no adapter attached.
        adEntry.setLoadListener(new LoadCallbackAdapter(loader, loadRecordHandler));
        loader.loadCallback = adEntry.getLoadCallback();
        // The request id, list membership and current loader change together under the object
        // lock, so isLoaderBusy sees them all or none of them.
        synchronized (this) {
            currentRequestId = adRecord.getRequestId();
            loadTasks.add(loader);
            currentLoader = loader;
        }
        // Registration is keyed by placement and format, but onAdLoadFinished unregisters by
        // format alone.
        LoadTaskMonitor.getInstance().register(loader, adRecord.getPlacementId(), adFormat);
        ImpressionTracker.getInstance().recordRequest(context, placementId, loadRequest.getStrategyConfig());
    }

    /**
     * Inner class bound to one loader and one LoadRecordHandler. Its callbacks act on the outer
     * PlacementAdLoader's pool and listeners.
     */
    public class LoadCallbackAdapter implements AdLoadListener {
        public BaseLoader baseLoader;
        public LoadRecordHandler loadRecordHandler;

        public LoadCallbackAdapter(BaseLoader baseLoader, LoadRecordHandler loadRecordHandler) {
            this.baseLoader = baseLoader;
            this.loadRecordHandler = loadRecordHandler;
        }

        @Override
        public void onAdReady(AdHolder adHolder, boolean isFinished) {
            // A ready ad is only put into the pool here; announcing it is left to onAdLoaded or to
            // a timeout.
            cacheAndNotify(loadRecordHandler, adHolder, isFinished);
        }

        @Override
        public void onAdLoaded(AdHolder adHolder, boolean isFinished) {

            // Any Throwable from the success path becomes a -5200 failure through
            // handleAdLoadFailed. That keeps the once-per-request rule, so the app is not left
            // waiting if success handling crashes.
            try {
                handleAdLoadSuccess(loadRecordHandler, adHolder, isFinished);
            } catch (Throwable e) {
                //adHolder might be null here
                String message = e.getMessage();
                if (adHolder != null && adHolder.mediationInfo != null) {
                    message += ", mediationId=" + adHolder.mediationInfo.getMediationId();
                }
                // The mediation id is appended when it is known, to help trace which network's ad
                // broke the success path.
                handleAdLoadFailed(loadRecordHandler, new AdError(-5200, message));
                AdReportUtil.reportError(
                        "unexpected error",
                        e.getMessage() + ", " + MapUtil.stackTraceToString(e.getStackTrace()),
                        SdkSettings.getInstance().getAppId(),
                        ""
                );
            }
        }

        @Override
        public void onAdLoadFinished() {
            // Locks the outer instance, the same lock startLoad uses, so removal and the
            // currentLoader check cannot interleave with a new load.
            synchronized (PlacementAdLoader.this) {
                loadTasks.remove(this.baseLoader);
                // currentLoader is cleared only if it is still this loader. If a newer load has
                // already replaced it, that newer one stays marked as busy.
                if (currentLoader == this.baseLoader) {
                    currentLoader = null;
                }
            }
            LoadTaskMonitor.getInstance().unregister(adFormat);
            notifyAdLoadFinished();
        }

        @Override
        public void onAdLoadError(MCError error) {
            handleAdLoadFailed(loadRecordHandler, error);
        }

        @Override
        public void onAdLoadFailed(MCAdapterError adapterError, boolean isFinished) {
            // A single network failure does not end the request. Only when all networks are done,
            // a fetch timeout exists and it has not yet fired, does this try to deliver whatever
            // the pool holds. Otherwise the timer or onAdLoadError decides the outcome.
            if (isFinished) {
                if (loadRecordHandler.getFetchTimeout() > 0) {
                    if (!loadRecordHandler.timeoutExpired.get()) {
                        Logger.info("checkloaded", "on onAdLoadFailed");
                        checkToCallbackResult(loadRecordHandler, false);
                    }
                }
            }
        }
    }

    /**
     * Can be called more than once; calls after the first do nothing.
     */
    public void destroy() {
        AdLog.logMessage("call destroy, placementId=" + placementId + " cache dimension=" + cacheDimension);
        MCMediationAdapter mediationAdapter = null;
        AdCache cache = null;
        // The adapter and cache references are taken under the lock, but their destroy calls run
        // after it is released, so those calls do not hold this object's lock.
        synchronized (this) {
            if (destroyed) {
                AdLog.logMessage("destroy api has been called, do nothing, " + loadConfig);
                return;
            }
            destroyed = true;
            mediationAdapter = this.mediationAdapter;
            // Only a bidding cache is destroyed here; other pool types are left as they are.
            if (this.adPool != null && this.adPool.isBiddingCache()) {
                cache = this.adPool;
            }
            this.adListener = null;
            this.revenueListener = null;
            this.sourceEventListener = null;
            // Clearing the listeners means callbacks already posted find null and deliver nothing.
            // Clearing the context also affects later uses of this.context, such as the event
            // tracker.
            this.context = null;
        }
        // The placement's AdCacheManager entry is removed before the adapter is destroyed, so
        // events raised during that destroy no longer find this loader's entry.
        AdCacheManager.getInstance().removePlacement(placementId);
        if (mediationAdapter != null) {
            AdLog.log("velvatra_api", "the destroy method is called, start to destroy showing ad, " + mediationAdapter.getLoadInfo());
            mediationAdapter.destroy();
        }
        if (cache != null) {
            cache.destroy();
        }
    }

    /**
     * Rebuilds the pool from the strategy while cacheDimension is still 0. If the rebuilt cache
     * reports type 0, the next call rebuilds again from initialPool.
     */
    public final void initCacheDimension(StrategyConfig strategyConfig) {
        if (this.cacheDimension == 0) {
            // Ads already in the previous adPool are carried over only if rebuildCache does so;
            // this method keeps no reference to the replaced pool.
            AdCache newCache = AdCacheFactory.getInstance().rebuildCache(this.initialPool, strategyConfig, this.context, this.placementId, this.adFormat);
            this.adPool = newCache;
            this.cacheDimension = newCache.getCacheType();
        }
    }

    public void setPlacement(String placement) {
        AdLog.log("velvatra_api", "setPlacement, placement=" + placement);
        this.placement = placement;
    }
    /**
     * Starts the fetch timeout timer
     * @param loadRecordHandler
     * @param timeoutMillis
     */
    public final void startFetchTimer(final LoadRecordHandler loadRecordHandler, int timeoutMillis) {
        // The task holds this loader and the handler. When it fires it is expected to reach
        // handleFetchTimeout, and the handler owns scheduling and cancelling it.
        FetchTimeoutTask task = new FetchTimeoutTask(this, loadRecordHandler);

        AdLog.log("velvatra", placementId + ", start fetch timer, timeout=" + timeoutMillis);
        loadRecordHandler.scheduleFetchTimer(task, timeoutMillis);
    }

    public void notifyAdClosed(final MCAdInfo adInfo) {
        AdLog.log("velvatra_api", "[callback] onAdClose, " + adInfo);
        SdkSettings.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdHidden(adInfo);
                }
            }
        });
    }

    /**
     * Checks that run on the calling thread: SDK initialised, not destroyed, no load in progress.
     * The actual work is then handed to a worker thread, so this method returns before any network
     * request starts.
     */
    public void loadAd(int loadType) {
        Logger.info("AutoLoad", "loadType = " + loadType);
        AdCacheManager.getInstance().recordLoadType(placementId, loadType);
        AdSdkConfig adSdkConfig = AdSdkConfig.getInstance();
        // These config values are read before the init check and are captured as they stand at
        // call time for the task.
        final int requestLimitMinutes = adSdkConfig.getRequestLimitMinutes();
        final int requestTimeout = adSdkConfig.getRequestTimeout();
        final int requestMaxAdnums = adSdkConfig.getRequestMaxAdnums();
        final int filter = adSdkConfig.getFilter(placementId);
        final String white = adSdkConfig.getWhite(placementId);
        // Without initialisation, the app gets a -5204 failure through notifyAdLoadFailed, which
        // still goes through the canCallback gate.
        if (!SdkSettings.getInstance().isInitialized()) {
            AdReportUtil.reportLoadStatus(-1, placementId, "", "Please call init() first for initialization");
            notifyAdLoadFailed(new AdError(-5204, "Please call init() first for initialization"));
            return;
        }

        SdkSettings.getInstance().registerInitListener(new MCInitListener() {
            @Override
            public void onMediationInitFinished(MCInitResult initResult) {

            }
        });
        // A destroyed loader gives no callback, because destroy has already cleared adListener;
        // only a status report is sent.
        if (destroyed) {
            AdLog.log("velvatra_api", "can not load, ad handler has been destroyed");
            AdReportUtil.reportLoadStatus(1, placementId, currentRequestId, "");
            return;
        }

        // A second loadAd while the current loader is unfinished is refused with a report and no
        // callback, and the running load goes on.
        if (isLoaderBusy()) {
            AdLog.log("velvatra_api", "can not load, ad loader is loading");
            AdReportUtil.reportLoadStatus(2, placementId, currentRequestId, "");
            AdReportUtil.reportLoadRequest(null, loadType, 2, -1, placementId, currentRequestId);
            return;
        }

        onLoadStart();

        // onLoadStart runs first on the caller's thread, before the task is queued.
        SdkSettings.getInstance().runOnWorkerThread(new LoadAdTask(this, loadType, requestLimitMinutes, requestTimeout, requestMaxAdnums, filter, white));
    }

        /**
         * Clears first, so passing null removes all custom params. Errors during copying are
         * printed and swallowed, which can leave only part of the map copied.
         */
        public final void setCustomParams(Map<String, Object> customParams) {
            this.customParams.clear();
            if (customParams != null) {
                try {
                    this.customParams.putAll(customParams);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        public final void setCustomStrings(Map<String, String> customStrings) {
            this.customStrings.clear();
            if (customStrings != null) {
                try {
                    this.customStrings.putAll(customStrings);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        public void notifyAdClicked(final MCAdInfo adInfo) {
            AdLog.log("velvatra_api", "[callback] onAdClick, " + adInfo);
            SdkSettings.getInstance().postCallback(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onAdClicked(adInfo);
                    }
                }
            });
        }

        /**
         * Wraps the adapter error in an AD_DISPLAY_FAILED AdError whose map is keyed by the
         * mediation placement id.
         */
        public void notifyAdDisplayFailed(final MCAdInfo adInfo, final MCAdapterError error) {
            AdLog.log("velvatra_api", "[callback] onAdDisplayFailed, " + adInfo + ", " + error);
            SdkSettings.getInstance().postCallback(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        HashMap failedItems = new HashMap<>();
                        String mediationPlacementId = adInfo.getMediationPlacementId();
                        // When the ad info has no mediation placement id, the map stays empty and
                        // the adapter error is not passed on.
                        if (!TextUtils.isEmpty(mediationPlacementId)) {
                            failedItems.put(mediationPlacementId, error);
                        }
                        AdErrorType errorType = MCAdapterError.AD_DISPLAY_FAILED;
                        AdError adError = new AdError(errorType.getErrorCode(), errorType.getErrorMessage(), failedItems);
                        adListener.onAdDisplayFailed(adInfo, adError);
                    }
                }
            });
        }

        public void notifyAdRewarded(final MCAdInfo adInfo, final MCReward reward) {
            AdLog.log("velvatra_api", "[callback] onAdReward, " + adInfo + ", " + reward);
            SdkSettings.getInstance().postCallback(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null && adListener instanceof MCRewardedAdListener) {
                        ((MCRewardedAdListener) adListener).onUserRewarded(adInfo, reward);
                    }
                }
            });
        }

        public void setAdExListener(MCAdExListener adExListener) {
            this.adExListener = adExListener;
        }

        public void setRevenueListener(MCAdRevenueListener revenueListener) {
            this.revenueListener = revenueListener;
        }

        /**
         * Set the ad listener
         * @param adListener
         */
        public void setAdListener(MCAdListener adListener) {
            this.adListener = adListener;

        }

    public void setSourceEventListener(NetworkAdSourceEventListener sourceEventListener) {
        this.sourceEventListener = sourceEventListener;
    }

    /**
     * Only queues a ShowAdTask on the UI thread; choosing and showing the ad happen in that task,
     * after this returns.
     */
    public void showAd(final Activity activity, final ViewGroup viewGroup, final Map<String, Object> customParams) {
        AdLog.log("velvatra_api", "call showAd, " + loadConfig);
        SdkSettings.getInstance().runOnUiThread(new ShowAdTask(this, activity, viewGroup, customParams));
    }

    /**
     * Links an adapter's show events to this loader. The route is adapter callback, then the
     * entry's show callback, then adapterListener, then the notify methods. It does nothing for
     * other callback types or when the placement has no entry.
     */
    public void bindAdapter(MCMediationAdapter adapter) {
        if (adapter != null) {
            MCAdapterListener listener = adapter.getAdapterListener();
            if (listener instanceof MediationManager.MediationAdapterCallback) {
                AdCacheEntry adEntry = AdCacheManager.getInstance().getEntry(placementId);
                if (adEntry != null) {
                    adEntry.setShowListener(adapterListener);
                    ((MediationManager.MediationAdapterCallback) listener).setShowListener(adEntry.getShowCallback());
                }
            }
        }
    }

    /**
     * Returns the pool's best winner for the current placement name; selectWinAd lets the caller
     * choose whether to ask for the best.
     */
    public AdHolder selectAd(List<AdHolder> holders) {
        return adPool.getWinAdapter(placement, holders, true, placementConfig);
    }

    public AdHolder selectWinAd(List<AdHolder> holders, boolean isBest) {
        return adPool.getWinAdapter(placement, holders, isBest, placementConfig);
    }

    /**
     * Sometimes you need to use it to provide some custom data to the adapter
     * @param customData
     */
    public void setCustomData(final String customData) {
        AdLog.log("velvatra_api", "setCustomData, customData=" + customData);
        this.customData = customData;
    }

    /**
     * NetworkAdSourceEventListener implementation for forwarding processing to UI thread
     */
    public class SourceEventForwarder implements NetworkAdSourceEventListener {

        /**
         * Captured when buildRequestParams runs. It is checked before posting and again inside the
         * Runnable.
         */
        public NetworkAdSourceEventListener listener;

        public SourceEventForwarder(NetworkAdSourceEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void notifyAdSourceEvent(final AdSourceEvent event, final MCAdInfo adInfo,
                                        final AdSourceError adSourceError) {
            AdLog.log("velvatra_api", placementId
                    + ", callback notifyAdSourceEvent: " + event
                    + ", adInfo=" + adInfo
                    + ", adSourceError=" + adSourceError);
            // With no listener the event is still logged but nothing is posted.
            if (this.listener == null) {
                return;
            }
            SdkSettings.getInstance().postCallback(new Runnable() {

                @Override
                public void run() {
                    NetworkAdSourceEventListener current = SourceEventForwarder.this.listener;
                    if (current != null) {
                        current.notifyAdSourceEvent(event, adInfo, adSourceError);
                    }
                }
            });
        }
    }

    /**
     * Adds straight to the real pool, skipping the temporary cache logic in cacheAndNotify.
     */
    public final void addToCache(AdHolder adHolder) {
        adPool.addCache(adHolder);
    }

    /**
     * Puts a loaded ad into the pool, or into the temporary cache while the load still waits
     * @param loadRecordHandler
     */
    public final void cacheAndNotify(LoadRecordHandler loadRecordHandler, final AdHolder adHolder, final boolean isFinished) {
        // A null holder is ignored, so a ready callback without an ad changes nothing.
        if (adHolder == null) {
            return;
        }
        // Ads go to the temporary cache only in MODE_ONE with waiting enabled, before the fetch
        // timeout fires and while networks are still loading. For example, a first ready ad at 300
        // ms of a 2000 ms wait goes to the temporary cache, while the last network's ad or a late
        // ad goes to the real pool.
        if (loadRecordHandler.isWaitEnabled()) {
            LoadStrategy loadStrategy = loadRecordHandler.getLoadStrategy();
            if (loadStrategy != null && loadStrategy.getCacheTypeMode() == StrategyConfig.CacheTypeMode.MODE_ONE) {
                if (!loadRecordHandler.timeoutExpired.get() && !isFinished) {
                    adPool.addTempCache(adHolder);
                    return;
                }
            }
        }
        addToCache(adHolder);
    }

    /**
     * 广告加载成功后的回调处理
     * @param loadRecordHandler
     * @param adHolder
     * @param isFinished 是否全部加载全部结束
     */
    public final void handleAdLoadSuccess(final LoadRecordHandler loadRecordHandler, AdHolder adHolder, boolean isFinished) {
        AdLog.log("velvatra", "mediation onAdLoadSuccess, ad info="
                + AdInfoFormatter.format(adHolder.rawAdInfo) + "\n "
                + adHolder.mediationInfo + (adHolder.nativeAd != null ? "\n mcNativeAd=" + adHolder.nativeAd : "")
                + "isFinished=" + isFinished);

        // While networks are still loading, waiting is enabled and a positive fetch timeout has
        // not fired, success is held back. The result is then decided by a later success with
        // isFinished, by onAdLoadFailed, or by handleFetchTimeout.
        if (!isFinished) {
            if (loadRecordHandler.isWaitEnabled()) {
                int maxWaitTime = loadRecordHandler.getFetchTimeout();
                if (maxWaitTime > 0 && !loadRecordHandler.timeoutExpired.get()) {
                    AdLog.logWarning(placementId + ", not all has been completed yet, and the timeout has not yet expired, so need to wait");
                    return;
                }
            }
        }

        Logger.info("checkloaded", "on handleAdLoadSuccess");
        // Passes false as isFinished whatever this method received; handleFetchTimeout passes
        // true.
        checkToCallbackResult(loadRecordHandler, false);
    }



    /**
     * Picks the ad to deliver from the pool and sends the load result once per request.
     */
    public final void checkToCallbackResult(final LoadRecordHandler handler, boolean isFinished) {
        final List<AdHolder> cachedHolders;
        // Runs before any emptiness check, so the checks below read the pool after the switch to
        // its real cache.
        adPool.changeToRealCache();
        // An empty pool sends no callback and leaves hasCallback unset, so a later success or the
        // fetch timeout can still decide the result.
        if (adPool.isCacheEmpty()) {
            Logger.debug("velvatra", "checkToCallbackResult, no cache, do nothing");

            AdReportUtil.reportLoadStatus(4, placementId, currentRequestId, "empty ad");

            return;
        } else {
            cachedHolders = adPool.getCacheList();
            // The list is checked again after checkCacheRules, so ads removed by those rules count
            // as none and lead to an AD_LOAD_FAILED result, not to silence.
            AdCache.checkCacheRules(cachedHolders, adFormat, placementId, placementConfig);
            if (cachedHolders.isEmpty()) {
                Logger.debug("velvatra", "checkToCallbackResult, no cache by freq, do nothing");
                AdErrorType errorType = MCAdapterError.AD_LOAD_FAILED;
                handleAdLoadFailed(handler, new AdError(errorType.getErrorCode(), errorType.getErrorMessage(), new HashMap()));
                return;
            }
        }
        // getAndSet makes this the single point of delivery. The first of success, failure or
        // timeout to get here reports, and later calls return at once.
        if (handler.hasCallback.getAndSet(true)) {
            return;
        }
        handler.stopTimers();
        MCAdInfo adInfo;
        AdHolder adHolder;
        // The first cached holder is the default choice; only a header-bidding override replaces
        // it with selectAd's pick.
        adHolder = cachedHolders.get(0);
        adInfo = adHolder.getAdInfo();

        // If selectAd returns null, adInfo becomes null, and the else branch below reports an
        // empty cache; hasCallback is already set, so no callback follows.
        if (isHeaderBidding()) {
            adHolder = selectAd(adPool.getCacheList());
            if (adHolder != null) {
                adInfo = adHolder.getAdInfo();
            } else {
                adInfo = null;
            }
        }

        if (adHolder != null && adInfo != null) {
            AdRecord record = handler.getLoadStrategy().getAdRecord();
            // Total load time is measured from the record's request start on the elapsedRealtime
            // clock, which is the clock startLoad uses for its stamp.
            record.setTotalLoadTime(SystemClock.elapsedRealtime() - record.getRequestStartTime());
            record.setNeedReport(true);
            AdEventTracker.getInstance(context).track(12, record);

            reportLoadResult(handler, record, handler.timeoutExpired.get(), adHolder, isFinished);

            // The result is reported before the app is notified, and notification is posted
            // asynchronously.
            notifyLoadCallback(handler, adHolder.getAdapter().getLoadInfo(), adHolder, adInfo, adHolder.nativeAd);
        } else {
            AdReportUtil.reportLoadStatus(5, placementId, currentRequestId, "empty ad cache");
        }
    }

    /**
     * Notify the loaded callback to the outside world After being cached.
     * @param loadInfo
     * @param adHolder
     * @param firstInfo
     */
    public void notifyLoadCallback(LoadRecordHandler handler, MCLoadInfo loadInfo, AdHolder adHolder, MCAdInfo firstInfo, MCNativeAd nativeAd) {
        // Logs the adapter's load info, then forwards only firstInfo to notifyAdLoaded.
        AdLog.log("velvatra_api", "[callback] onAdLoaded, " + loadInfo);
        notifyAdLoaded(loadInfo, firstInfo, null);
    }

    /**
     * notify load success
     * @param
     * @param adInfo
     */
    public void notifyAdLoaded(MCLoadInfo loadInfo, final MCAdInfo adInfo, final MCNativeAd nativeAd) {
            // Delivers adInfo to onAdLoaded when a listener is set and canCallback allows it at
            // run time.
            SdkSettings.getInstance().postCallback(
                new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            if (AdCacheManager.getInstance().canCallback(placementId, loadFlag)) {
                                adListener.onAdLoaded(adInfo);
                            }
                        }
                    }
                }
            );
    }

    /**
     * notify load 失败
     */
    public void notifyAdLoadFailed(final MCError error) {
        AdLog.log("velvatra_api", "[callback] onAdLoadFailed, " + error);
            // Posted like the other callbacks; callers that need the once-per-request rule go
            // through handleAdLoadFailed.
            SdkSettings.getInstance().postCallback(new Runnable() {
                        @Override
                        public void run() {
                            if (adListener != null) {
                                if (AdCacheManager.getInstance().canCallback(placementId, loadFlag)) {
                                    adListener.onAdLoadFailed(error);
                                }
                            }
                        }
                    }
            );
    }

    /**
     * Load process failed
     * @param error
     */
    public final void handleAdLoadFailed(LoadRecordHandler handler, MCError error) {
        Log.i("adloader", "handleAdLoadFailed: loadRecordHandler.hasCallback: " + handler.hasCallback.get());
        // Shares hasCallback with checkToCallbackResult, so a failure after a delivered success,
        // or a second failure, is dropped.
        if (handler.hasCallback.getAndSet(true)) {
            return;
        }
        // Timers are stopped only by the call that won the flag, so a fetch timer can no longer
        // fire a timeout after this failure.
        handler.stopTimers();
        AdReportUtil.reportLoadFailed(handler.getLoadStrategy(), error);
        notifyAdLoadFailed(error);
    }

    /**
     * Works out the whole-request timeout. It comes from the strategy's maximum wait and is raised
     * to the fetch timeout when needed, with the format default as a floor for missing values.
     */
    public final long getRequestTimeout(AppStrategy appStrategy, int fetchTimeout) {
        long curRequestTimeout = 0;
        if (appStrategy != null) {
            StrategyConfig sc = appStrategy.getPlacementStrategy(placementId);
            if (sc != null) {
                long placementRequestTimeout = sc.getMaxReqWaitTime();

                // No positive strategy value: use the format default, or the fetch timeout if it
                // is larger. For example, with a default of 10000 and a fetch of 15000 the result
                // is 15000.
                if (placementRequestTimeout <= 0) {
                    placementRequestTimeout = getDefaultRequestTimeout();
                    if (fetchTimeout > placementRequestTimeout) {
                        placementRequestTimeout = fetchTimeout;
                    }
                } else if (sc.isCapModeTwo()) {
                    if (fetchTimeout > placementRequestTimeout) {
                        placementRequestTimeout = fetchTimeout;
                    }
                }
                curRequestTimeout = placementRequestTimeout;
            }
        }
        // Covers a missing strategy, or a missing placement strategy, by falling back to the
        // format default.
        if (curRequestTimeout <= 0) {
            curRequestTimeout = getDefaultRequestTimeout();
        }

        return curRequestTimeout;
    }

    /**
     * A positive override wins outright, and then setLscbType is not applied to the handler.
     * Otherwise a value comes only from a cap-mode-two strategy; anything else returns 0, which
     * means no fetch timer.
     */
    public final int getFetchTimeout(LoadRecordHandler loadRecordHandler, AppStrategy appStrategy) {
        if (overrideFetchTimeout != null && overrideFetchTimeout > 0) {
            return overrideFetchTimeout;
        }

        int fetchTimeout = 0;
        Integer priceTimeout = null;
        if (appStrategy != null) {
            StrategyConfig strategyConfig = appStrategy.getPlacementStrategy(placementId);
            if (strategyConfig != null) {
                // The lscb type is copied onto the handler whenever a placement strategy exists,
                // before the mode check.
                loadRecordHandler.setLscbType(strategyConfig.getLscbType());
                if (strategyConfig.isCapModeTwo()) {
                    priceTimeout = strategyConfig.getLscbPriceTimeout();
                }
            }
        }

        // A null price timeout leaves the result at 0.
        if (priceTimeout != null) {
            //Got strategy, so use it
            fetchTimeout = priceTimeout;
        }

        return fetchTimeout;
    }

    /**
     * Return the ready ads of the pool, or null when there is no pool.
     * @return List.
     */
    public final List<AdHolder> getCachedAds(boolean allReady, StrategyConfig strategyConfig) {
        // Reads adPool once into a local, so a concurrent initCacheDimension swap cannot change
        // the pool between the null check and the call.
        AdCache cache = adPool;
        if (cache != null) {
            return cache.getReadyCaches(allReady, strategyConfig);
        }
        return null;
    }

    /**
     * Builds the public status from the ready ads with allReady set to true, and updates the
     * placement's has-ad flag in AdCacheManager as a side effect.
     */
    public MCAdStatusInfo getAdStatus() {
        boolean hasAd = false;
        ArrayList<MCAdInfo> readyList = null;
        // A null or empty list leaves hasAd false and readyList null, not an empty list.
        List<AdHolder> readyAds = getCachedAds(true, placementConfig);
        if (readyAds != null && readyAds.size() > 0) {
            hasAd = true;
            readyList = new ArrayList<>();
            for (AdHolder adHolder : readyAds) {
                readyList.add(adHolder.getAdInfo());
            }
        }

        // The shared flag is updated even when the result is false, so an earlier true is
        // overwritten.
        AdCacheManager.getInstance().updateHasAd(placementId, hasAd);

        return new MCAdStatusInfo(isLoaderBusy(), hasAd, readyList);
    }

    /**
     * Overrides the fetch timeout taken from the strategy
     *
     * @param fetchTimeout
     */
    public void setOverrideFetchTimeout(int fetchTimeout) {
        // Zero or negative values are ignored, so once an override is set it cannot be removed
        // through this method.
        if (fetchTimeout > 0) {
            this.overrideFetchTimeout = fetchTimeout;
        }
    }

    /**
     * Built like the fetch timer, but with a RequestTimeoutTask and a long duration; the handler
     * tracks whether it has started.
     */
    public final void startRequestTimer(LoadRecordHandler loadRecordHandler, long requestTimeoutMillis) {
        RequestTimeoutTask task = new RequestTimeoutTask(this, loadRecordHandler);
        AdLog.log("velvatra", placementId + ", start request timer, timeout=" + requestTimeoutMillis);
        loadRecordHandler.scheduleRequestTimer(task, requestTimeoutMillis);
    }

    /**
     * Sends the load-result report only for requests with a positive fetch timeout, adding the
     * winning unit's source, price, bidding flag and network.
     */
    public final void reportLoadResult(LoadRecordHandler loadRecordHandler, AdRecord adRecord, boolean timeoutExpired, AdHolder adHolder, boolean isFinished) {
        int fetchTimeout = loadRecordHandler.getFetchTimeout();
        if (fetchTimeout > 0) {
            MediationUnitInfo unitInfo = adHolder.getAdapter().getLoadInfo().getMediationUnitInfo();
            AdReportUtil.reportLoadResult(adRecord,
                    fetchTimeout,
                    timeoutExpired,
                    isFinished,
                    unitInfo.getAdSourceId(),
                    unitInfo.getPrice(),
                    adHolder.getAdapter().getTrackingInfo().isBidding(),
                    unitInfo.getNetworkId());
        }
    }

    /**
     * Works like checkPlacementCapping: it stores the limit reason and throws, so loading stops.
     * Pacing results 11 and 12 select their own codes, and anything else keeps "2004".
     */
    public void checkPlacementPacing(StrategyConfig strategyConfig, AdRecord adRecord) {
        int pacingValue = PlacementPacingChecker.getInstance().check(adRecord.getPlacementKey(), strategyConfig);
        if (pacingValue != FrequencyControl.noFilterCode) {
            Logger.info(TAG, "placement pacing error");
            adRecord.setLimitReason(pacingValue);
            String errorCode = "2004";
            switch (pacingValue) {
                case 11:
                    errorCode = "2029";
                    break;
                case 12:
                    errorCode = "2030";
                    break;
                default:
            }
            throw new AdException(AdErrorFactory.create(errorCode, "", ""), "Pacing.");
        }
    }

    /**
     * Unlike getAdStatus, this passes false for allReady and returns only the boolean. It also
     * updates the shared has-ad flag.
     */
    public boolean updateHasAdState() {
        boolean hasAd = false;
        List<AdHolder> readyAds = getCachedAds(false, placementConfig);
        if (readyAds != null && readyAds.size() > 0) {
            hasAd = true;
        }
        AdCacheManager.getInstance().updateHasAd(placementId, hasAd);
        return hasAd;
    }

    /**
     * Same query as updateHasAdState, but with no side effect on AdCacheManager.
     */
    public boolean hasLoadedAd() {
        List<AdHolder> readyAds = getCachedAds(false, placementConfig);
        return readyAds != null && readyAds.size() > 0;
    }

}
