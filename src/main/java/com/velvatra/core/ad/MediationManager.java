/*
 * Bridges the SDK core and third-party mediation adapters. It creates and initialises an adapter
 * for a mediation config, loads an ad of a given format through it, shows a loaded adapter, and
 * opens an adapter's debugger. initMediation queues each caller in pendingInits before starting
 * the adapter's SDK init, and the InitListener then empties the whole queue with one success or
 * failure. loadAd builds on that: when init succeeds it attaches a MediationAdapterCallback. That
 * callback turns adapter load, show, click, reward and revenue events into AdRecord updates,
 * tracking events, price reports and calls on the caller's load and show listeners. Managers are
 * kept one per id in a shared static map, and each one tracks at most one init failure per stage
 * flag.
 */
package com.velvatra.core.ad;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.velvatra.banner.api.MCBannerSize;
import com.velvatra.core.adapter.AdapterPool;
import com.velvatra.core.api.AdSourceError;
import com.velvatra.core.api.AdSourceEvent;
import com.velvatra.core.api.IAdInfo;
import com.velvatra.core.api.MCAdConst;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCAdapterInitListener;
import com.velvatra.core.api.MCAdapterListener;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCMediationInfo;
import com.velvatra.core.api.MCNativeAd;
import com.velvatra.core.api.MCReward;
import com.velvatra.core.api.VELVATRA;
import com.velvatra.core.api.NetworkAdSourceEventListener;
import com.velvatra.core.api.PrivacyInfo;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.cache.AdapterWrapper;
import com.velvatra.core.cache.LoadStrategy;
import com.velvatra.core.cache.TrackingEventFactory;
import com.velvatra.core.constant.tracking.EventKeys;
import com.velvatra.core.constant.tracking.FormatKeys;
import com.velvatra.core.frequency.PlacementCappingChecker;
import com.velvatra.core.listener.AdLoadCallback;
import com.velvatra.core.listener.AdShowListener;
import com.velvatra.core.listener.AdSourceEventCallback;
import com.velvatra.core.plugin.PluginBridge;
import com.velvatra.core.report.AdEventTracker;
import com.velvatra.core.report.AdReportUtil;
import com.velvatra.core.util.AdLog;
import com.velvatra.core.util.AdTrackingHelper;
import com.velvatra.core.util.AdapterFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Instances come from getInstance, keyed by managerId. All per-manager state below is shared by
 * every init and load that runs through the same id.
 */
public class MediationManager {

    public static final String TAG = "mediation_manager";

    /**
     * Key under which getInstance stored this manager in instances.
     */
    public int managerId;
    /**
     * Callers waiting for an adapter SDK init. initMediation fills it, and notifyInitSuccesses or
     * notifyInitFailures empties it in one batch. Besides being a synchronized list, it is guarded
     * by synchronized(this), so the copy-and-clear in the notify methods cannot interleave with an
     * add.
     */
    public final List<InitEntry> pendingInits;

    public MediationManager(int managerId) {
        this.managerId = managerId;
        this.pendingInits = Collections.synchronizedList(new ArrayList<InitEntry>());
    }

    /**
     * Static bridges that let the static nested InitListener reach the instance methods through
     * the manager reference it holds.
     */
    public static void reportInitFailure(MediationManager manager, boolean isLoadStage, MCMediationInfo config, String msg, AdRecord info) {
        manager.reportFailure(isLoadStage, config, msg, info);
    }

    public static void notifyInitFailedAll(MediationManager manager, String msg) {
        manager.notifyInitFailures(msg);
    }

    public static void notifyInitSuccessAll(MediationManager manager) {
        manager.notifyInitSuccesses();
    }

    /**
     * One-shot flags for reportFailure. The first failure for a flag is tracked and later ones on
     * this manager are dropped. isLoadStage true uses loadReported and false uses showReported;
     * every init failure reported in this class passes false.
     */
    public AtomicBoolean loadReported = new AtomicBoolean(false);
    public AtomicBoolean showReported = new AtomicBoolean(false);

    /**
     * Process-wide registry of managers by id. ConcurrentHashMap lets getInstance read existing
     * ids without taking the class lock.
     */
    public static Map<Integer, MediationManager> instances = new ConcurrentHashMap<>();

    public static MediationManager getInstance(int managerId) {
        // Double-checked lookup. The unlocked get serves ids that already exist. The second get
        // inside the class lock stops two threads that both missed from each storing a different
        // manager for the same id.
        MediationManager instance = instances.get(managerId);
        if (instance == null) {
            synchronized (MediationManager.class) {
                instance = instances.get(managerId);
                if (instance == null) {
                    instance = new MediationManager(managerId);
                    instances.put(managerId, instance);
                }
            }
        }
        return instance;
    }


    /**
     * 第三方SDK初始化回调
     */
    public interface InitCallback {

        /**
         * 第三方SDK初始化成功
         */
        void onInitSuccess(MCMediationAdapter adapter);

        /**
         * 第三方SDK初始化失败
         */
        void onInitFailed(String msg);

        /**
         * 第三方SDK适配器已创建
         */
        void onAdapterCreated(MCMediationAdapter adapter);
    }


    /**
     * 初始化第三方serviceSDK
     */
    public void initMediation(Context context, MCMediationInfo config, AdRecord info, InitCallback initCallback) {
        // The outcome reaches the caller only through initCallback. It arrives at once when the
        // adapter is missing or a throwable is caught, and otherwise later through the
        // InitListener passed to initSDK.
        try {
            String adapterName = config.getMediationAdapterClass();
            // A wrapper can exist without an adapter; in that case its appendDetail enriches the
            // failure message below.
            AdapterWrapper adapterWrapper = AdapterFactory.getAdapterWrapper(config);
            MCMediationAdapter adapter = adapterWrapper != null ? adapterWrapper.adapter : null;
            if (adapter != null) {

                // The adapter is given the application context even when an Activity is passed in.
                adapter.setApplicationContext(context.getApplicationContext());

                // [日志等级]设置日志等级
                boolean isLogDebug = SdkSettings.getInstance().isLogDebug();
                AdLog.debug("velvatra", "initSDK, setLogDebug=" + isLogDebug + ", adapter=" + adapter);
                // Log level, custom maps and personalized-ad state are all pushed to the adapter
                // before initSDK is called, so the network SDK starts with them already set.
                adapter.setLogDebug(isLogDebug);

                // [渠道定制化规则]设置渠道定制化规则
                Map thirdPartyCustomMap = SdkSettings.getInstance().getCustomMaps();
                PrivacyInfo privacyInfo = SdkSettings.getInstance().getPrivacyInfo();
                AdLog.debug("velvatra", "initSDK, setCustomMaps, customRule=" + thirdPartyCustomMap + ", privacyInfo=" + privacyInfo + ", adapter=" + adapter);
                adapter.setCustomMaps(context, thirdPartyCustomMap, privacyInfo);
                adapter.setPersonalizedAdState(privacyInfo.personalizedState);

                AdTrackingHelper.bindTrackingInfo(adapter, info);

                // onAdapterCreated fires before init starts, so callers see the adapter even when
                // init later fails.
                if (initCallback != null) {
                    initCallback.onAdapterCreated(adapter);
                }

                // The entry is queued before initSDK is called. An adapter that reports init
                // completion synchronously would otherwise empty the queue before this caller is
                // in it, and its callback would never fire.
                synchronized (this) {
                    pendingInits.add(new InitEntry(initCallback, config, adapter));
                }

                // Any init completion on this manager resolves every queued entry, not only the
                // entry just added.
                adapter.initSDK(context, config, new InitListener(this, config, info, adapter));
            } else {
                // No adapter for this config: the caller is told directly, nothing is queued and
                // no failure is tracked.
                AdLog.warn(TAG, "init mediation failed, adapter is not exist: " + config);
                if (initCallback != null) {
                    String errorMessage = "Adapter is not exist: " + adapterName;
                    if (adapterWrapper != null) {
                        errorMessage = adapterWrapper.appendDetail(errorMessage);
                    }
                    initCallback.onInitFailed(errorMessage);
                }
            }
        } catch (Throwable throwable) {
            // Any throwable from lookup, configuration or initSDK ends here. The failure is
            // tracked with isLoadStage false (init result 2), and the caller gets the message
            // prefixed with "init mediation error: ".
            reportFailure(false, config, throwable.getMessage(), info);
            AdLog.warn(TAG, "init mediation error: " + throwable);
            if (initCallback != null) {
                initCallback.onInitFailed("init mediation error: " + throwable.getMessage());
            }
        }
    }

    public final void reportFailure(boolean isLoadStage, MCMediationInfo config, String msg, AdRecord info) {
        // Without an AdRecord there is nothing to fill, so the flag is not consumed and a later
        // call that has a record can still report.
        if (info == null) {
            return;
        }
        // getAndSet makes check-and-mark atomic. When two threads fail at once, only the one that
        // flips the flag from false to true continues.
        if (isLoadStage ? loadReported.getAndSet(true) : showReported.getAndSet(true)) {
            return;
        }
        info.setMediationId(config.getMediationId());
        // Result code 1 is used for the load stage and 2 otherwise; the filled record is then sent
        // as tracking event 17.
        info.setInitResult(isLoadStage ? 1 : 2);
        info.setErrorMessage(msg);
        AdEventTracker.getInstance(SdkSettings.getInstance().getContext()).track(17, info);
    }

    public final void notifyInitSuccesses() {
        ArrayList<InitEntry> successes;
        synchronized (this) {
            // An empty queue, for example on a second completion after the first already emptied
            // it, returns without calling anyone.
            if (pendingInits.isEmpty()) {
                return;
            }
            // The queue is copied and cleared under the lock, and the callbacks run after it is
            // released. So callbacks do not hold the manager lock, and any entries they add go
            // into a fresh batch.
            successes = new ArrayList<>(pendingInits);
            pendingInits.clear();
        }
        // Each caller receives the adapter it was queued with, which may differ from the adapter
        // whose init just succeeded.
        for (InitEntry success : successes) {
            if (success != null) {
                AdLog.debug("velvatra", "mediation init success: " + success.config);
                InitCallback callback = success.callback;
                if (callback != null) {
                    callback.onInitSuccess(success.adapter);
                }
            }
        }
    }

    /**
     * Same copy-and-clear as notifyInitSuccesses. Every waiting caller receives the same message,
     * and the warning is logged once per entry.
     */
    public final void notifyInitFailures(String msg) {
        ArrayList<InitEntry> failures;
        synchronized (this) {
            if (pendingInits.isEmpty()) {
                return;
            }
            failures = new ArrayList<>(pendingInits);
            pendingInits.clear();
        }
        for (InitEntry failure : failures) {
            AdLog.warn(TAG, "init mediation failed: " + msg);
            if (failure != null) {
                InitCallback callback = failure.callback;
                if (callback != null) {
                    callback.onInitFailed(msg);
                }
            }
        }
    }

    /**
     * Listener handed to adapter.initSDK. Because the class is static it holds the manager
     * explicitly, and both outcomes resolve that manager's whole pending queue.
     */
    public static class InitListener implements MCAdapterInitListener {
        public MediationManager manager;
        public MCMediationInfo config;
        public AdRecord info;
        public MCMediationAdapter adapter;

        public InitListener(MediationManager manager, MCMediationInfo config, AdRecord info, MCMediationAdapter adapter) {
            this.manager = manager;
            this.config = config;
            this.info = info;
            this.adapter = adapter;
        }

        @Override
        public void onInitSuccess() {
            notifyInitSuccessAll(manager);
        }

        @Override
        public void onInitFailed(MCAdapterError error) {
            // A null error becomes an empty message, so neither the report nor the callbacks
            // receive null.
            String errorMsg;
            if (error != null) {
                errorMsg = error.getErrorMessage();
            } else {
                errorMsg = "";
            }
            // The failure is tracked first and then fanned out. Only the first init failure on
            // this manager is tracked, while every failure still notifies all waiting callers.
            reportInitFailure(manager, false, config, errorMsg, info);
            notifyInitFailedAll(manager, errorMsg);
        }
    }

    /**
     * Queued record of one initMediation call: which callback to fire and which adapter to pass to
     * onInitSuccess.
     */
    public class InitEntry {
        public InitCallback callback;
        public MCMediationInfo config;
        public MCMediationAdapter adapter;

        public InitEntry(InitCallback callback, MCMediationInfo config, MCMediationAdapter adapter) {
            this.callback = callback;
            this.config = config;
            this.adapter = adapter;
        }
    }


    /**
     * 加载媒介SDK广告
     * @param loadRequest 广告加载请求
     */
    public void loadAd(final LoadRequest loadRequest) {
        // The request is unpacked into finals so the anonymous InitCallback below can capture
        // them.
        final Context context = loadRequest.context;
        final MCAdFormat adFormat = loadRequest.format;
        final MCMediationInfo config = loadRequest.mediationInfo;
        final MCLoadInfo loadInfo = loadRequest.loadInfo;
        final MCBannerSize bannerSize = loadRequest.bannerSize;
        final Boolean isBannerAutoRefresh = loadRequest.bannerAutoRefresh;
        final String placementId = loadRequest.placementId;
        final String contentRating = loadRequest.contentRating;
        final AdRecord info = loadRequest.trackingInfo;
        final AdLoadCallback loadCallback = loadRequest.loadCallback;
        final NetworkAdSourceEventListener adSourceEventListener = loadRequest.adSourceEventListener;

        // The start time is taken before init, so the loadCost and loadFailCost recorded later
        // include adapter init time. elapsedRealtime is monotonic and does not move when the wall
        // clock is changed.
        final long loadStartTime = SystemClock.elapsedRealtime();
        AdLog.info(TAG, "loadAd: " + config + "\n " + loadInfo + ((adFormat == MCAdFormat.BANNER && bannerSize != null) ? "\n bannerSize: " + bannerSize : ""));
        // All loading happens inside the init callback. A failed init becomes onLoadFailed with
        // code -5204 and the init message.
        initMediation(context, config, info, new InitCallback() {
            @Override
            public void onInitSuccess(MCMediationAdapter adapter) {
                try {
                    AdLog.info(TAG, "loadAd, init mediation success: " + config);
                    // Format, load info and listener are set on the adapter before any load call,
                    // so events raised during loading already reach MediationAdapterCallback.
                    adapter.setFormat(adFormat);
                    adapter.setLoadInfo(loadInfo);
                    final MediationAdapterCallback adapterListener = new MediationAdapterCallback(config, loadInfo, adFormat, loadCallback, adapter, loadStartTime);
                    adapter.setAdapterListener(adapterListener);
                    if (adSourceEventListener != null) {
                        // The ad source forwarder is installed only when the request supplied a
                        // listener.
                        adapter.setAdSourceEventAdapterListener(new AdSourceEventForwarder(adSourceEventListener, adapter, loadInfo, adFormat));
                    }

                    // Dispatch by format. Native and isAdViewAd formats also receive the placement
                    // id and content rating, and isAdViewAd formats also get the auto-refresh flag
                    // and banner size. A format that matches none of the branches starts no load
                    // and triggers neither load callback.
                    if (MCAdFormat.NATIVE.equals(adFormat)) {
                        adapter.internalSetPlacementParams(placementId, contentRating);
                        adapter.loadNativeAd(context, loadInfo, adapterListener);
                    } else if (MCAdFormat.REWARDED.equals(adFormat)) {
                        adapter.loadRewardedAd(context, loadInfo, adapterListener);
                    } else if (adFormat.isAdViewAd()) {
                        adapter.setBannerAutoRefresh(isBannerAutoRefresh);
                        adapter.internalSetPlacementParams(placementId, contentRating);
                        adapter.loadAdViewAd(context, loadInfo, bannerSize, adapterListener);
                    } else if (MCAdFormat.INTERSTITIAL.equals(adFormat)) {
                        adapter.loadInterstitialAd(context, loadInfo, adapterListener);
                    } else if (MCAdFormat.APP_OPEN.equals(adFormat)) {
                        adapter.loadAppOpenAd(context, loadInfo, adapterListener);
                    }
                } catch (Throwable e) {
                    // A throwable from any adapter call in this block is reported as load failure
                    // -5200 with the exception message.
                    AdLog.debug(TAG, "loadAd error", e);
                    if (loadCallback != null) {
                        loadCallback.onLoadFailed(new MCAdapterError(-5200, "unknown error: " + e.getMessage()));
                    }
                }
            }

            @Override
            public void onInitFailed(String msg) {
                AdLog.warn(TAG, "loadAd, init mediation failed: " + msg);
                if (loadCallback != null) {
                    loadCallback.onLoadFailed(new MCAdapterError(-5204, "init failed: " + msg));
                }
            }

            @Override
            public void onAdapterCreated(MCMediationAdapter adapter) {
                // The adapter joins the pool as soon as it exists, before init finishes, and is
                // then handed to the load callback.
                AdapterPool.getInstance().add(adapter);
                if (loadCallback != null) {
                    loadCallback.onAdapterCreated(adapter);
                }
            }
        });
    }

    /**
     * Per-load adapter listener. Load results resolve once. Show-phase callbacks update the
     * adapter's AdRecord, send tracking events and forward a newly built MediationAdInfo to
     * showListener when one is set.
     */
    public static class MediationAdapterCallback implements MCAdapterListener {
        public MCMediationInfo config;
        public MCLoadInfo loadInfo;
        public MCAdFormat adFormat;
        public AdLoadCallback loadCallback;
        public MCMediationAdapter adapter;
        public long loadStartTime;

        /**
         * Set from outside through setShowListener. While it is null, show-phase events are still
         * logged and tracked but not forwarded.
         */
        public AdShowListener showListener;

        /**
         * Whichever of onAdLoadSuccess or onAdLoadFail runs first sets this, and any later load
         * result is ignored.
         */
        public boolean loadFinished = false;

        /**
         * 展示时RevenueManager是否接管了该广告的收益上报
         */
        public boolean reportRevenue = false;

        /**
         * Set by onAdVideoEnd and read by both reward callbacks, so a reward result records
         * whether the video had ended before it. Nothing in this class resets it.
         */
        public boolean mVideoFinished;

        public MediationAdapterCallback(MCMediationInfo config, MCLoadInfo loadInfo, MCAdFormat adFormat, AdLoadCallback loadCallback, MCMediationAdapter adapter, long loadStartTime) {
            this.config = config;
            this.loadInfo = loadInfo;
            this.adFormat = adFormat;
            this.loadCallback = loadCallback;
            this.adapter = adapter;
            this.loadStartTime = loadStartTime;
        }

        public void setShowListener(AdShowListener showListener) {
            this.showListener = showListener;
        }

        /**
         * Shorthand for buildAdInfo with no native ad.
         */
        public final MediationAdInfo wrapAdInfo(IAdInfo adInfo) {
            return buildAdInfo(adInfo, null);
        }

        @Override
        public void onAdLoadSuccess(IAdInfo adInfo) {
            onAdLoadSuccess(adInfo, null);
        }

        @Override
        public void onAdLoadSuccess(IAdInfo adInfo, MCNativeAd mcNativeAd) {
            AdRecord info = adapter.getTrackingInfo();

            // Validation runs before the loadFinished check. A native success without an
            // MCNativeAd, or a BANNER success whose adapter has no banner view, becomes a load
            // failure with code 1. That failure is itself ignored if the load had already
            // finished.
            if (adFormat == MCAdFormat.NATIVE) {
                if (mcNativeAd == null) {
                    onAdLoadFail(new MCAdapterError(1,
                            "Available MCNativeAd must be returned by MediationAdapterListener.onAdLoadSuccess()"));
                    return;
                }
            } else if (adFormat == MCAdFormat.BANNER && adapter.getBannerView() == null) {
                onAdLoadFail(new MCAdapterError(1,
                        "Available views must be returned by MediationAdapter.getBannerView()"));
                return;
            }
            // Duplicate successes stop here, so the holder is built and delivered only once.
            if (loadFinished) {
                return;
            }
            loadFinished = true;

            MediationAdInfo wrapAdInfo = buildAdInfo(adInfo, mcNativeAd);
            // For mediation id 4, the app's custom handler may supply a price, and it is given the
            // network object stored under "ad_obj". Any throwable from the handler is swallowed
            // and leaves the price unchanged. The estimate price is then copied into the AdRecord.
            if (wrapAdInfo.getMediationId() == 4) {
                Map<String, Object> extraObjectMap = wrapAdInfo.getMediationExtraMap();
                if (extraObjectMap != null) {
                    try {
                        Object originalObject = extraObjectMap.get("ad_obj");
                        double customPrice = VELVATRA.getMediationObjectCustomHandler().getCustomHandlerPrice(wrapAdInfo, originalObject);
                        wrapAdInfo.setCustomHandlerPrice(customPrice);
                        if (info != null) {
                            info.setCustomHandlerPrice(customPrice);
                        }
                    } catch (Throwable ignore) {
                    }
                }
                double estimatePrice = wrapAdInfo.getEstimatePrice();
                if (info != null) {
                    info.setEstimatePrice(estimatePrice);
                }
            }

            // 预估价格类型时上报价格
            if (wrapAdInfo.getNetworkPriceType() == MCAdConst.MCAdNetworkPriceType.ESTIMATE.getValue()) {
                // A price is reported at load time only for estimate-priced ads, together with
                // request-level and placement-level price info from RevenueManager.
                AdReportUtil.reportPrice(info, wrapAdInfo.getEstimatePrice(),
                        RevenueManager.getInstance().getRequestPriceInfo(info.getRequestId()),
                        RevenueManager.getInstance().getPlacementPriceInfo(loadInfo.getPlacementId()));
            }
            AdLog.info(TAG, "mediation load success, " + loadInfo + (mcNativeAd != null ? "\n mcNativeAd=" + mcNativeAd : ""));
            // AdHolder carries what the caller needs to show the ad later: load info, wrapped ad
            // info, adapter and native ad.
            AdHolder adHolder = new AdHolder();
            adHolder.loadInfo = loadInfo;
            adHolder.adInfo = wrapAdInfo;
            adHolder.adapter = adapter;
            adHolder.nativeAd = mcNativeAd;
            // Example: a load that started at elapsed 10000 ms and succeeded at 10850 ms gives
            // loadCost 850. loadedTime, by contrast, is wall-clock epoch milliseconds.
            info.setLoadCost(SystemClock.elapsedRealtime() - loadStartTime);
            info.setLoadedTime(System.currentTimeMillis());
            AdTrackingHelper.applyAdInfo(info, adHolder.adInfo);
            AdTrackingHelper.applyMediationUnit(info, adHolder.adInfo, loadInfo.getMediationUnitInfo());
            // The plugin bridge is notified only for mediation id 4 and only when the record asks
            // for a plugin report.
            if (wrapAdInfo.getMediationId() == 4 && info.needsPluginReport()) {
                PluginBridge.getInstance(SdkSettings.getInstance().getContext()).notifyFilled(info, adHolder, adapter);
            }
            if (loadCallback != null) {
                // Success is delivered last, after the AdRecord is fully filled.
                loadCallback.onLoadSuccess(adHolder);
            }
        }

        @Override
        public void onAdLoadFail(MCAdapterError error) {
            if (loadFinished) {
                return;
            }
            loadFinished = true;

            // The failure cost is measured from the same start time as success, so it also
            // includes init time; the error itself is passed on unchanged.
            long loadDuration = SystemClock.elapsedRealtime() - loadStartTime;
            adapter.getTrackingInfo().setLoadFailCost(loadDuration);
            AdLog.warn(TAG, "mediation load failed, " + loadInfo + "\n " + error);
            if (loadCallback != null) {
                loadCallback.onLoadFailed(error);
            }
        }

        /**
         * A new wrapper is built on every call, so each event sees the tracking record's current
         * prices. For mediation id 4, the estimate and custom-handler prices are copied from the
         * AdRecord. actualPrice is overwritten only by a positive value, so an actual price of 0
         * or -1 keeps the value set by the constructor.
         */
        public final MediationAdInfo buildAdInfo(IAdInfo adInfo, MCNativeAd mcNativeAd) {
            MediationAdInfo mediationAdInfo = new MediationAdInfo(adapter, loadInfo, adInfo, adFormat, mcNativeAd);

            if(mediationAdInfo.mediationId == 4) {
                AdRecord trackingInfo = adapter.getTrackingInfo();
                if(trackingInfo != null) {
                    mediationAdInfo.setEstimatePrice(trackingInfo.getEstimatePrice());
                    mediationAdInfo.setCustomHandlerPrice(trackingInfo.getCustomHandlerPrice());
                    double ecpm = trackingInfo.getActualPrice();
                    if(ecpm > 0 ) {
                        mediationAdInfo.actualPrice = ecpm;
                    }
                }
            }
            return mediationAdInfo;

        }

        @Override
        public void onAdClick(IAdInfo adInfo) {
            // A click is logged and sent as tracking event 6 before it is forwarded.
            AdLog.info(TAG, "mediation clicked, " + loadInfo);
            AdRecord info = adapter.getTrackingInfo();
            AdLog.trackEvent(info, EventKeys.AD_CLICK, EventKeys.RESULT_SUCCESS, "");
            AdEventTracker.getInstance(SdkSettings.getInstance().getContext()).track(6, info);

            if (showListener != null) {
                showListener.onAdClick(buildAdInfo(adInfo, null));
            }
        }

        @Override
        public void onAdReward(IAdInfo adInfo, MCReward reward) {
            AdLog.info(TAG, "mediation video rewarded, " + loadInfo);
            AdRecord info = adapter.getTrackingInfo();
            // The reward result combines mVideoFinished with success true. onAdRewardFailed builds
            // the same with false, and both send tracking event 25.
            info.setRewardResult(TrackingEventFactory.create(1, mVideoFinished, true));
            AdLog.trackEvent(info, EventKeys.AD_REWARD, EventKeys.RESULT_SUCCESS, "");
            AdEventTracker.getInstance(SdkSettings.getInstance().getContext()).track(25, info);

            if (showListener != null) {
                showListener.onAdReward(buildAdInfo(adInfo, null), reward);
            }
        }

        @Override
        public void onAdRewardFailed(IAdInfo adInfo) {
            AdLog.info(TAG, "mediation video reward failed, " + loadInfo);
            AdRecord info = adapter.getTrackingInfo();
            info.setRewardResult(TrackingEventFactory.create(1, mVideoFinished, false));
            AdLog.trackEvent(info, EventKeys.AD_REWARD_FAILED, EventKeys.RESULT_FAILED, "");
            AdEventTracker.getInstance(SdkSettings.getInstance().getContext()).track(25, info);
            if (showListener != null) {
                showListener.onAdRewardFailed(buildAdInfo(adInfo, null));
            }
        }

        @Override
        public void onAdClose(IAdInfo adInfo) {
            AdLog.info(TAG, "mediation closed, " + loadInfo);

            AdRecord info = adapter.getTrackingInfo();
            AdLog.trackEvent(info, EventKeys.AD_CLOSED, EventKeys.RESULT_SUCCESS, "");
            // A close is reported through AdReportUtil rather than a numbered tracker event.
            AdReportUtil.reportClose(info);

            if (showListener != null) {
                showListener.onAdClose(buildAdInfo(adInfo, null));
            }
        }

        @Override
        public void onAdVideoStart(IAdInfo adInfo) {
            // A video start is sent as tracking event 8 and a video end below as event 9.
            AdLog.info(TAG, "mediation video start to playing, " + loadInfo);
            AdRecord info = adapter.getTrackingInfo();
            AdLog.trackEvent(info, EventKeys.AD_VIDEO_START, EventKeys.RESULT_SUCCESS, "");
            AdEventTracker.getInstance(SdkSettings.getInstance().getContext()).track(8, info);
            if (showListener != null) {
                showListener.onAdVideoStart(buildAdInfo(adInfo, null));
            }
        }

        @Override
        public void onAdVideoEnd(IAdInfo adInfo) {
            AdLog.info(TAG, "mediation video playing finished, " + loadInfo);
            // Set before tracking, so a reward callback that follows sees the video as finished.
            mVideoFinished = true;

            AdRecord info = adapter.getTrackingInfo();
            AdLog.trackEvent(info, EventKeys.AD_VIDEO_ENDED, EventKeys.RESULT_SUCCESS, "");
            AdEventTracker.getInstance(SdkSettings.getInstance().getContext()).track(9, info);
            if (showListener != null) {
                showListener.onAdVideoEnd(buildAdInfo(adInfo, null));
            }
        }

        @Override
        public void onAdShow(IAdInfo adInfo) {
            AdLog.info(TAG, "mediation impression, " + loadInfo);
            AdRecord info = adapter.getTrackingInfo();
            // Impression time is stored on the same elapsedRealtime clock as load timing.
            info.setShowElapsedTime(SystemClock.elapsedRealtime());
            MediationAdInfo wrapAdInfo = wrapAdInfo(adInfo);
            // For mediation id 4, RevenueManager decides whether it takes over revenue reporting
            // for this impression. If it does not, the ecpm price is reported here. The decision
            // is kept in reportRevenue for onAdRevenuePaid.
            if (wrapAdInfo.getMediationId() == 4) {
                reportRevenue = RevenueManager.getInstance().handleImpression(loadInfo.getPlacementId(), adInfo);
                if (!reportRevenue) {
                    AdReportUtil.reportPrice(info, wrapAdInfo.getEcpm(), wrapAdInfo.getNetworkPriceType(),
                            RevenueManager.getInstance().getImpressionPriceInfo(info.getRequestId()));
                }
            }

            AdTrackingHelper.applyAdInfo(info, wrapAdInfo);
            AdTrackingHelper.applyMediationUnit(info, wrapAdInfo, loadInfo.getMediationUnitInfo());

            AdLog.trackEvent(info, EventKeys.AD_SHOWN, EventKeys.RESULT_SUCCESS, "");
            // Every format sends tracking event 4. Banner and native also send event 13 and record
            // an impression for placement capping at this point.
            if (adFormat == MCAdFormat.BANNER || adFormat == MCAdFormat.NATIVE) {
                AdEventTracker.getInstance(SdkSettings.getInstance().getContext()).track(13, info);
                PlacementCappingChecker.getInstance(SdkSettings.getInstance().getContext()).recordImpression(loadInfo.getMediationUnitInfo(), FormatKeys.getKey(adFormat), info.getRequestId());
            }
            AdEventTracker.getInstance(SdkSettings.getInstance().getContext()).track(4, info);

            if (showListener != null) {
                showListener.onAdShow(wrapAdInfo);
            }
        }

        @Override
        public void onAdDisplayFailed(IAdInfo adInfo, MCAdapterError error) {
            AdLog.info(TAG, "mediation impression failed, " + loadInfo + "\n " + error);
            AdRecord info = adapter.getTrackingInfo();
            AdLog.trackEvent(info, EventKeys.AD_SHOWN_FAILED, EventKeys.RESULT_FAILED, "");
            // The mediation id is stamped onto the error after the display failure is reported but
            // before the error is forwarded to showListener.
            AdReportUtil.reportDisplayFailed(info, error);
            if(error != null) {
                error.setMediationId(loadInfo.getMediationId());
            }

            if (showListener != null) {
                showListener.onAdDisplayFailed(buildAdInfo(adInfo, null), error);
            }
        }

        @Override
        public void onAdRevenuePaid(IAdInfo adInfo) {
            AdLog.info(TAG, "mediation revenue paid, " + loadInfo);
            AdRecord info = adapter.getTrackingInfo();
            AdLog.trackEvent(info, EventKeys.AD_REVENUE_PAID, EventKeys.RESULT_SUCCESS, "");

            MediationAdInfo mediationAdInfo = buildAdInfo(adInfo, null);
            // RevenueManager reports revenue only for mediation id 4, only when onAdShow recorded
            // that it handled the impression, and only if reporting is enabled for this unit.
            // showListener is notified in every case.
            if (mediationAdInfo.getMediationId() == 4 && reportRevenue && RevenueManager.getInstance().isRevenueReportEnabled(loadInfo.getMediationUnitInfo())) {
                RevenueManager.getInstance().reportRevenue(loadInfo.getMediationId(), info.getRequestId(), loadInfo.getPlacementId(), info.getShowId(), adInfo);
            }
            AdLog.info(TAG, "mediation revenue paid, info = " + mediationAdInfo.toString());
            if (showListener != null) {
                showListener.onAdRevenuePaid(mediationAdInfo);
            }
        }

        @Override
        public void onAdExpanded(IAdInfo adInfo) {
            // Expand and collapse are logged and forwarded but not tracked.
            AdLog.info(TAG, "mediation banner expanded, " + loadInfo);
            if (showListener != null) {
                showListener.onAdExpanded(buildAdInfo(adInfo, null));
            }
        }

        @Override
        public void onAdCollapsed(IAdInfo adInfo) {
            AdLog.info(TAG, "mediation banner collapsed, " + loadInfo);
            if (showListener != null) {
                showListener.onAdCollapsed(buildAdInfo(adInfo, null));
            }
        }
    }

    /**
     * Wraps each ad source event's IAdInfo in a new MediationAdInfo without a native ad, and
     * passes it on with the event and error unchanged.
     */
    public static class AdSourceEventForwarder implements AdSourceEventCallback {
        public NetworkAdSourceEventListener listener;
        public MCMediationAdapter adapter;
        public MCLoadInfo loadInfo;
        public MCAdFormat format;

        public AdSourceEventForwarder(NetworkAdSourceEventListener listener, MCMediationAdapter adapter, MCLoadInfo loadInfo, MCAdFormat format) {
            this.listener = listener;
            this.adapter = adapter;
            this.loadInfo = loadInfo;
            this.format = format;
        }

        @Override
        public void onAdSourceEvent(AdSourceEvent event, IAdInfo adInfo, AdSourceError error) {
            if (listener != null) {
                listener.notifyAdSourceEvent(event, new MediationAdInfo(adapter, loadInfo, adInfo, format, null), error);
            }
        }
    }

    /**
     * Same lookup that initMediation and showMediationDebugger perform.
     */
    public final AdapterWrapper getAdapterWrapper(MCMediationInfo mediationInfo) {
        return AdapterFactory.getAdapterWrapper(mediationInfo);
    }

    /**
     * 展示广告
     *
     * @param winAdapter 广告适配器
     * @param format     广告类型
     * @param loadInfo   广告加载信息
     * @param container  显示广告的容器
     */
    public void showAd(Activity activity, MCMediationAdapter winAdapter, MCAdFormat format, MCLoadInfo loadInfo, ViewGroup container, Map<String, Object> showParam) {
        // Tracking event 13 and the capping impression are recorded before show is called, so they
        // stay recorded even if show then throws.
        try {
            if (winAdapter != null) {
                AdLog.warn(TAG, "show ad, " + loadInfo);
                AdRecord info = winAdapter.getTrackingInfo();
                AdEventTracker.getInstance(activity).track(13, info);
                PlacementCappingChecker.getInstance(SdkSettings.getInstance().getContext()).recordImpression(loadInfo.getMediationUnitInfo(),
                        FormatKeys.getKey(format),
                        info.getRequestId());

                // The adapter's current listener is passed to show, so show-phase events go back
                // through it.
                winAdapter.show(activity, container, showParam, winAdapter.getAdapterListener());
            } else {
                // A null adapter is only logged, since there is no listener to notify.
                AdLog.warn(TAG, "show ad failed, winAdapter is null: " + loadInfo);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            AdLog.debug(TAG, "show ad error", throwable);
            // A throwable becomes onAdDisplayFailed on the adapter's listener, with null ad info
            // and the AD_DISPLAY_FAILED code and message plus the throwable's message.
            if (winAdapter != null && winAdapter.getAdapterListener() != null) {
                winAdapter.getAdapterListener().onAdDisplayFailed(null, new MCAdapterError(MCAdapterError.AD_DISPLAY_FAILED.errorCode, MCAdapterError.AD_DISPLAY_FAILED.errorMessage, 0, throwable.getMessage()));
            }
        }
    }

    public void showDebugger(Context context, MCMediationInfo config) {
        // Opens the debugger with an empty placement id.
        showMediationDebugger(context, config, "");
    }

    /**
     * 打开渠道媒体测试工具
     */
    public void showMediationDebugger(Context context, MCMediationInfo config, String placementId) {
        try {
            // Looks up the adapter without initialising it. A missing adapter is only logged, and
            // any throwable is printed and swallowed.
            AdapterWrapper adapterWrapper = AdapterFactory.getAdapterWrapper(config);
            MCMediationAdapter adapter = adapterWrapper != null ? adapterWrapper.adapter : null;
            if (adapter != null) {
                adapter.showMediationDebugger(context, placementId);
            } else {
                String errorMessage = "showMediationDebugger failed, adapter is not exist: " + config;
                if (adapterWrapper != null) {
                    errorMessage = adapterWrapper.appendDetail(errorMessage);
                }
                AdLog.warn(TAG, errorMessage);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
