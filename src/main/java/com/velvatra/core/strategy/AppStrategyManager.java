/*
 * Keeps the app's strategy. A process-wide cached AppStrategy is read from preferences, or built
 * from default values when none is stored, and it is refreshed from the server and persisted
 * again. requestAppStrategy runs a server request and passes its outcome to onStrategyReceived,
 * which stores and applies the new strategy. notifyListeners then hands the result or error to
 * each registered StrategyCallback once and clears the list. fetchStrategy puts PreStrategyRequest
 * on top of this: when only the default strategy is cached, a pre strategy can be delivered after
 * a timeout while the server request is still pending, and the later server result is then
 * reported as an update.
 */
package com.velvatra.core.strategy;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.api.MCMediationSwitchListener;
import com.velvatra.core.cache.ErrorInfo;
import com.velvatra.core.config.DefaultConfig;
import com.velvatra.core.util.Logger;
import com.velvatra.core.util.PrefsHelper;
import com.velvatra.core.util.StrategyEvent;
import com.velvatra.core.thread.EventBus;
import com.velvatra.core.refresh.RefreshScheduler;
import com.velvatra.core.plugin.PluginBridge;
import com.velvatra.core.network.AppStrategyRequest;
import com.velvatra.core.network.RequestListener;
import com.velvatra.core.timer.TimerScheduler;
import com.velvatra.core.timer.TimerTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 维护APP策略信息
 */
public class AppStrategyManager {

    /**
     * Tracks one fetchStrategy call, racing the pre-strategy timer against the server answer.
     * finished is set once the server outcome has been handled. timerFired records that the pre
     * strategy was already delivered, so a later server result goes to onStrategyUpdated rather
     * than onStrategyReady.
     */
    public class PreStrategyRequest {
        public String logTag = "velvatra_".concat(PreStrategyRequest.class.getSimpleName());
        public AtomicBoolean finished = new AtomicBoolean(false);
        public AtomicBoolean timerFired = new AtomicBoolean(false);
        public AtomicBoolean timerRunning = new AtomicBoolean(false);
        public TimerTask pendingTimer;
        public ServerStrategyListener callback;
        public AppStrategy localStrategy;
        public AppStrategy preStrategy;
        public AppStrategy resultStrategy;

        public PreStrategyRequest(ServerStrategyListener listener) {
            this.callback = listener;
        }

        /**
         * The timer starts only when the local strategy is missing or default and a pre strategy
         * exists. When it fires, it applies the pre strategy as not new and reports it with status
         * "3".
         */
        public void startPreStrategyTimer(final AppStrategy preStrategy, long timeout) {
            if (this.localStrategy != null && !this.localStrategy.isDefaultStrategy()) {
                Logger.info(this.logTag, "checkToStartTimeout, has local cache strategy, no need to start timer for pre strategy");
                return;
            }
            if (preStrategy == null) {
                Logger.info(this.logTag, "checkToStartTimeout, not found pre strategy, no need to start timer for pre strategy");
                return;
            }
            // timerRunning is set before scheduling so that a server answer arriving at any time
            // afterwards cancels the pending task.
            this.timerRunning.set(true);
            this.preStrategy = preStrategy;
            Logger.info(this.logTag, "checkToStartTimeout, found pre strategy, need to start timer for pre strategy");
            this.pendingTimer = new TimerTask() {
                @Override
                public void run() {
                    AppStrategyManager.this.applyStrategy(preStrategy, false);
                    PreStrategyRequest.this.onPreStrategyTimeout("3", preStrategy);
                }
            };
            // A timeout of zero or less runs the task at once on the caller's thread. For example,
            // with timeout 0 the pre strategy is applied and delivered before fetchStrategy has
            // even sent the server request.
            if (timeout <= 0) {
                this.pendingTimer.run();
            } else {
                TimerScheduler.getInstance().schedule(this.pendingTimer, timeout, false);
            }
        }

        public void setLocalStrategy(AppStrategy strategy) {
            this.localStrategy = strategy;
            this.resultStrategy = strategy;
        }

        /**
         * Synchronized with onServerStrategy and onServerFailed so the timer and the server
         * callbacks never interleave. Once finished is set, only the flags change and the listener
         * is not called.
         */
        public synchronized void onPreStrategyTimeout(String status, AppStrategy strategy) {
            Logger.debug(this.logTag, "pre strategy timer up");
            this.timerFired.set(true);
            this.timerRunning.set(false);
            if (!this.finished.get()) {
                this.resultStrategy = strategy;
                if (this.callback != null) {
                    this.callback.onStrategyReady(status, strategy);
                }
            }
        }

        /**
         * The pending timer is cancelled first. A null strategy is treated as a failure. Otherwise
         * the status is "4" when the mediation type differs from resultStrategy (the local or pre
         * strategy last handed out), and "1" otherwise.
         */
        public synchronized void onServerStrategy(AppStrategy appStrategy) {
            if (this.timerRunning.get()) {
                TimerScheduler.getInstance().cancel(this.pendingTimer);
            }
            if (appStrategy == null) {
                onServerFailed("Failed to request config: return empty");
            } else if (notifySwitchChanged(appStrategy, this.resultStrategy)) {
                deliverStrategy("4", appStrategy);
            } else {
                deliverStrategy("1", appStrategy);
            }
        }

        /**
         * finished is set before the callback so that a timer task still in flight delivers
         * nothing. If the timer already fired, onStrategyReady has already gone out with the pre
         * strategy, so the server result is sent as an update.
         */
        public synchronized void deliverStrategy(String status, AppStrategy appStrategy) {
            this.finished.set(true);
            if (this.callback != null) {
                if (this.timerFired.get()) {
                    this.callback.onStrategyUpdated(status, appStrategy);
                } else {
                    this.callback.onStrategyReady(status, appStrategy);
                }
            }
        }

        /**
         * getAndSet makes this branch run at most once and never after deliverStrategy. With no
         * pre strategy, or one already delivered by the timer, the error is passed on. Otherwise
         * the pre strategy replaces the error: with a 5000 ms timeout and a failure at 1000 ms,
         * the timer is cancelled, the pre strategy is applied, and onStrategyReady("3") is called.
         */
        public synchronized void onServerFailed(String msg) {
            if (this.timerRunning.get()) {
                TimerScheduler.getInstance().cancel(this.pendingTimer);
            }
            if (!this.finished.getAndSet(true)) {
                if (this.preStrategy == null || this.timerFired.get()) {
                    if (this.callback != null) {
                        this.callback.onFailed(msg);
                    }
                    return;
                }
                Logger.debug(this.logTag, "failed to get server strategy, use pre strategy");
                AppStrategyManager.this.applyStrategy(this.preStrategy, false);
                if (this.callback != null) {
                    this.callback.onStrategyReady("3", this.preStrategy);
                }
            }
        }
    }

    /**
     * onStrategyReady carries the first strategy delivered for a fetch. onStrategyUpdated carries
     * a server strategy that follows a pre strategy already delivered through onStrategyReady.
     */
    public interface ServerStrategyListener {
        public void onFailed(String error);

        public void onStrategyUpdated(String status, AppStrategy appStrategy);

        public void onStrategyReady(String status, AppStrategy appStrategy);
    }

    /**
     * One-shot callback: instances added through addListener are dropped after the next
     * notifyListeners.
     */
    public interface StrategyCallback {
        public void onError(String error);

        public void onStrategy(AppStrategy appStrategy);
    }

    public static final String TAG = "c";
    /**
     * A one-element array memoizing the loader's result, null included, so the asset loader runs
     * at most once per process.
     */
    public static volatile AppStrategy[] preStrategies;
    public static volatile AppStrategyManager instance;
    /**
     * Shared by every instance. It is loaded lazily by getStrategy and replaced by
     * onStrategyReceived after each successful parse.
     */
    public static volatile AppStrategy cachedStrategy;
    public Context context;
    /**
     * Guards iteration and clearing of listeners so that no listener is added or removed halfway
     * through a notify.
     */
    public Object lock = new Object();
    public List<StrategyCallback> listeners;
    public final PreAppStrategyLoader preStrategyLoader;
    /**
     * True while a request started by requestAppStrategy is in flight. Each terminal callback of
     * that request resets it.
     */
    public boolean requesting;

    public AppStrategyManager(Context context) {
        this.context = context;
        this.requesting = false;
        this.listeners = Collections.synchronizedList(new ArrayList(3));
        this.preStrategyLoader = new PreAppStrategyLoader();
    }

    public static Context contextOf(AppStrategyManager appStrategyManager) {
        return appStrategyManager.context;
    }

    public void removeListener(StrategyCallback strategyCallback) {
        synchronized (this.lock) {
            if (strategyCallback != null) {
                this.listeners.remove(strategyCallback);
            }
        }
    }

    /**
     * Builds the fallback used when nothing valid is stored. Because isDefault is true,
     * fetchStrategy looks for a pre strategy, shouldRequest asks the server, and storeStrategy
     * skips merging cached values.
     */
    public static AppStrategy defaultStrategy() {
        AppStrategy appStrategy = new AppStrategy();
        appStrategy.isDefault = true;
        appStrategy.updateInterval = 3600000L;
        appStrategy.initTimeout = 5000L;
        appStrategy.extraConfig = "";
        appStrategy.reportSwitch = 1;
        appStrategy.logSwitch = 1;
        appStrategy.crashSwitch = 1;
        appStrategy.uploadSwitch = 1;
        appStrategy.uploadDelay = 0L;
        appStrategy.uploadAddress = "";
        appStrategy.tcpSwitch = 1;
        appStrategy.tcpDelay = 0L;
        appStrategy.tcpAddress = "";
        appStrategy.loadTimeout = 15000L;
        appStrategy.requestTimeout = 15000L;
        appStrategy.preloadCount = 0;
        appStrategy.notifyPackages = "[\"com.mcsdk\"]";
        appStrategy.retrySwitch = 1;
        appStrategy.sessionTimeout = 1800000L;
        appStrategy.mediationSwitch = 1;
        appStrategy.loadMode = 1;
        appStrategy.bidMode = 2;
        appStrategy.defaultConfig = DefaultConfig.createDefault();
        return appStrategy;
    }

    /**
     * Double-checked locking on the volatile field. Only the context passed on the first call is
     * kept; later arguments are ignored.
     */
    public static AppStrategyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppStrategyManager.class) {
                if (instance == null) {
                    instance = new AppStrategyManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Loads the strategy lazily from the "velvatra_strategy" preferences under appId. Because
     * cachedStrategy is static and set once, appId matters only on the first load. Read or parse
     * errors are swallowed and the default strategy is used, so the result is never null.
     */
    public AppStrategy getStrategy(String appId) {
        if (cachedStrategy == null) {
            synchronized (this) {
                if (cachedStrategy == null) {
                    try {
                        if (this.context == null) {
                            this.context = SdkSettings.getInstance().getContext();
                        }
                        String res = PrefsHelper.getString(this.context, "velvatra_strategy", appId, "");
                        if (!TextUtils.isEmpty(res)) {
                            cachedStrategy = AppStrategy.parseJson(res);
                        }
                    } catch (Throwable ignored) {
                    }
                    if (cachedStrategy == null) {
                        cachedStrategy = defaultStrategy();
                    }
                }
            }
        }
        return cachedStrategy;
    }

    public boolean isRequesting() {
        return this.requesting;
    }

    public void setPreStrategyDir(String assetDir) {
        preStrategyLoader.setAssetDir(assetDir);
    }

    public final Context getContext() {
        return this.context;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * Listeners registered here receive exactly one outcome, from the next notifyListeners call.
     */
    public void addListener(StrategyCallback listener) {
        synchronized (this.lock) {
            if (lock != null) {
                this.listeners.add(listener);
            }
        }
    }

    /**
     * A null msg means success, and each listener gets onStrategy with strategy even when that is
     * null. Otherwise each listener gets onError. The list is then cleared, so every registration
     * fires once.
     */
    public final void notifyListeners(AppStrategy strategy, String msg) {
        synchronized (this.lock) {
            for (StrategyCallback listener : this.listeners) {
                if (listener != null) {
                    if (msg == null) {
                        listener.onStrategy(strategy);
                    } else {
                        listener.onError(msg);
                    }
                }
            }
            this.listeners.clear();
        }
    }

    /**
     * Requires a context, an app id and an app key, and otherwise does nothing. Cached params are
     * sent only for a non-default strategy. Unlike requestAppStrategy, this path neither checks
     * nor sets requesting.
     */
    public void requestStrategyFromServer() {
        final String appId = SdkSettings.getInstance().getAppId();
        final String appKey = SdkSettings.getInstance().getAppKey();
        final Context ctx = this.context;
        if (ctx != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            AppStrategy strategy = getStrategy(appId);
            Map<String, String> cachedParams = new HashMap<>();
            if (!strategy.isDefault) {
                cachedParams = strategy.getCachedParams();
            }
            new AppStrategyRequest(ctx, appId, appKey, cachedParams, "").start(0, new RequestListener() {
                @Override
                public void onRequestCancel(int action) {
                    notifyListeners(null, "Request cancel");
                }

                @Override
                public void onRequestStart(int action) {
                }

                @Override
                public void onRequestSuccess(int action, Object response) {
                    onStrategyReceived(ctx, action, response, appId);
                }

                @Override
                public void onRequestFailed(int action, String reason, ErrorInfo errorInfo) {
                    notifyListeners(null, reason == null ? "Request Strategy error." : reason);
                }
            });
        }
    }

    /**
     * Posts the strategy event, notifies the plugin bridge, and restarts refreshes when
     * auto-refresh is on. isNew then chooses between onStrategyUpdated for a fresh server strategy
     * and onStrategyLoaded for a cached or pre strategy.
     */
    public final void applyStrategy(AppStrategy strategy, boolean isNew) {
        EventBus.getInstance().post(new StrategyEvent(strategy));
        PluginBridge.getInstance(this.context).notifyInit(strategy);
        if (SdkSettings.getInstance().isAutoRefreshEnabled()) {
            RefreshScheduler scheduler = SdkSettings.getInstance().getRefreshScheduler();
            if (scheduler != null) {
                scheduler.startRefreshes(strategy.getRefreshConfig());
            }
        }
        if (isNew) {
            SdkSettings.getInstance().onStrategyUpdated(strategy);
        } else {
            SdkSettings.getInstance().onStrategyLoaded(strategy);
        }
    }

    /**
     * Before parsing, a stored non-default strategy merges its cached values into strategyJson.
     * Merge errors are ignored so that storing still goes ahead. The update time is stamped into
     * both the JSON and the parsed object, and the JSON is persisted even if parsing returned
     * null.
     */
    public AppStrategy storeStrategy(Context context, String appId, JSONObject strategyJson) {
        try {
            AppStrategy oldStrategy = getInstance(context).getStrategy(appId);
            if (!oldStrategy.isDefaultStrategy()) {
                oldStrategy.mergeCachedValues(strategyJson, null);
            }
        } catch (Throwable ignored) {
        }
        AppStrategy appStrategy = AppStrategy.fromJson(strategyJson);
        try {
            strategyJson.put(AppStrategy.JsonKeys.UPDATE_TIME, System.currentTimeMillis());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (appStrategy != null) {
            appStrategy.setUpdateTime(System.currentTimeMillis());
        }
        PrefsHelper.putString(context, "velvatra_strategy", appId, strategyJson.toString());
        return appStrategy;
    }

    /**
     * The checks run in order. A null old strategy gives "1", and equal version strings give "2"
     * before mediation types are compared. Otherwise "1" results when either type is -1 or the
     * types match, and "4" results when both are known and differ. For example, old type 2 and new
     * type 3 with versions "a" and "b" give "4".
     */
    public final String compareStrategies(AppStrategy newStrategy, AppStrategy oldStrategy) {
        if (oldStrategy == null) {
            return "1";
        }
        if (TextUtils.equals(oldStrategy.getStrategyVersion(), newStrategy.getStrategyVersion())) {
            return "2";
        }
        if (oldStrategy.getMediationType() == -1 || newStrategy.getMediationType() == -1 || oldStrategy.getMediationType() == newStrategy.getMediationType()) {
            return "1";
        }
        return "4";
    }

    public static String readCachedStrategy(Context context, String appId) {
        return PrefsHelper.getString(context, "velvatra_strategy", appId, "");
    }

    /**
     * Synchronized and guarded by requesting. A call made while a request is in flight does
     * nothing, and callbacks added beforehand are served by the request already running.
     */
    public synchronized void requestAppStrategy(final String appId, String token) {
        if (!this.requesting) {
            // For an app marked deleted, the stored strategy is blanked and pending listeners get
            // an error instead of a request being made.
            if (SdkSettings.getInstance().isAppDeleted(appId)) {
                this.requesting = false;
                Logger.info(TAG, "This App has been suspended or deleted and no longer obtains App strategy");
                PrefsHelper.putString(this.context, "velvatra_strategy", appId, "");
                notifyListeners(null, "This App has been suspended or deleted and no longer obtains App strategy");
                return;
            }
            this.requesting = true;
            Map<String, String> cachedParams = null;
            if (cachedStrategy != null) {
                cachedParams = cachedStrategy.getCachedParams();
            }
            AppStrategyRequest request = new AppStrategyRequest(this.context, appId, token, cachedParams, "");
            // One-element arrays let the anonymous listener write the start timestamps.
            final long[] prevTime = new long[1];
            final long[] prevElapsedTime = new long[1];
            request.start(0, new RequestListener() {
                @Override
                public void onRequestStart(int action) {
                    prevTime[0] = System.currentTimeMillis();
                    prevElapsedTime[0] = SystemClock.elapsedRealtime();
                }

                @Override
                public void onRequestCancel(int action) {
                    requesting = false;
                    notifyListeners(null, "Request cancel");
                }

                @Override
                public void onRequestSuccess(int action, Object response) {
                    requesting = false;
                    // A successful response resets the stored delete flag to 0 before the response
                    // is processed.
                    PrefsHelper.putLong(SdkSettings.getInstance().getContext(), "velvatra_app_is_delete", "is_delete", 0L);
                    onStrategyReceived(context, action, response, appId);
                }

                @Override
                public void onRequestFailed(int action, String reason, ErrorInfo errorInfo) {
                    requesting = false;
                    Logger.info(TAG, "app strg failed: " + reason);
                    notifyListeners(null, reason == null ? "Request Strategy error." : reason);
                }
            });
        }
    }

    /**
     * Only a JSONObject response is accepted. A parsed strategy becomes the shared cache and is
     * applied as new, and listeners are notified even when parsing returned null.
     */
    public final void onStrategyReceived(Context ctx, int actionId, Object response, String appId) {
        if (response instanceof JSONObject) {
            AppStrategy newStrategy = storeStrategy(ctx, appId, (JSONObject) response);
            if (newStrategy != null) {
                cachedStrategy = newStrategy;
                applyStrategy(newStrategy, true);
            }
            notifyListeners(newStrategy, null);
            return;
        }
        Logger.info(TAG, "get app Strategy error");
        notifyListeners(null, "get app Strategy error");
    }

    public void fetchStrategy(String appId, String token, long timeout, final ServerStrategyListener listener) {
        // A still-valid cache is applied as not new and reported with status "2", and no network
        // request is made.
        if (!isStrategyExpired(appId)) {
            applyStrategy(cachedStrategy, false);
            Logger.debug(TAG, "has valid local cache strategy, no need to request server strategy");
            if (listener != null) {
                listener.onStrategyReady("2", cachedStrategy);
                return;
            }
            return;
        }
        final PreStrategyRequest request = new PreStrategyRequest(listener);
        AppStrategy localStrategy = cachedStrategy;
        request.localStrategy = localStrategy;
        request.resultStrategy = localStrategy;
        AppStrategy preStrategy = null;
        // A pre strategy is looked up only when the cached strategy is the default, meaning
        // nothing usable is stored.
        if (localStrategy.isDefault) {
            preStrategy = getPreStrategy(appId);
        }
        request.startPreStrategyTimer(preStrategy, timeout);
        // The listener is registered before requestAppStrategy so that a fast response cannot be
        // missed. If a request is already running, this listener receives that request's result.
        addListener(new StrategyCallback() {
            @Override
            public void onStrategy(AppStrategy strategy) {
                if (request != null) {
                    request.onServerStrategy(strategy);
                }
            }

            @Override
            public void onError(String error) {
                if (request != null) {
                    request.onServerFailed("Failed to request config: " + error);
                }
            }
        });
        requestAppStrategy(appId, token);
    }

    /**
     * A non-null local strategy is delivered at once, and hasCallback then stops the server
     * outcome from reaching the callback a second time. The server result is still checked for a
     * mediation change, which is reported.
     */
    public void getStrategyWithCallback(final AppStrategy localStrategy, final StrategyCallback callback) {
        final AtomicBoolean hasCallback = new AtomicBoolean(false);
        if (localStrategy != null) {
            hasCallback.set(true);
            if (callback != null) {
                callback.onStrategy(localStrategy);
            }
        }
        if (shouldRequest(localStrategy)) {
            addListener(new StrategyCallback() {
                @Override
                public void onStrategy(AppStrategy appStrategy) {
                    if (notifySwitchChanged(appStrategy, localStrategy)) {
                        SdkSettings.getInstance().reportStrategyChange("4", appStrategy, null);
                    }
                    if (!hasCallback.get() && callback != null) {
                        callback.onStrategy(appStrategy);
                    }
                }

                @Override
                public void onError(String cause) {
                    if (!hasCallback.get() && callback != null) {
                        callback.onError(cause);
                    }
                }
            });
            if (!isRequesting()) {
                requestAppStrategy(SdkSettings.getInstance().getAppId(), SdkSettings.getInstance().getAppKey());
            }
        }
    }

    /**
     * Returns true whenever compareStrategies gives "4", even with no listener registered. The
     * switch listener runs on the main thread with the old and new mediation configs as JSON
     * strings, and only when both configs are non-null.
     */
    public final boolean notifySwitchChanged(AppStrategy newStrategy, AppStrategy oldStrategy) {
        Logger.debug(TAG, "checkToCallbackSwitch");
        if (TextUtils.equals(compareStrategies(newStrategy, oldStrategy), "4")) {
            final MCMediationSwitchListener listener = SdkSettings.getInstance().getMediationSwitchListener();
            if (listener != null) {
                JSONObject newSwitch = newStrategy.getMediationConfig();
                JSONObject oldSwitch = oldStrategy.getMediationConfig();
                if (!(oldSwitch == null || newSwitch == null)) {
                    final String oldSwitchJson = oldSwitch.toString();
                    final String newSwitchJson = newSwitch.toString();
                    SdkSettings.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onMediationSwitch(oldSwitchJson, newSwitchJson);
                            }
                        }
                    });
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A request is needed when the local strategy is null or default, or when the shared cached
     * strategy has expired.
     */
    public boolean shouldRequest(AppStrategy localStrategy) {
        return localStrategy == null || localStrategy.isDefaultStrategy() || getInstance(this.context).isStrategyExpired(SdkSettings.getInstance().getAppId());
    }

    /**
     * The strategy counts as expired when updateTime + cacheDuration <= now. For example, update
     * 1000, duration 500 and now 1500 gives expired. It is also expired when its custom settings
     * differ from the current ones: null against non-null counts as changed, and both null does
     * not.
     */
    public boolean isStrategyExpired(String appId) {
        AppStrategy strategy = getStrategy(appId);
        if (strategy != null) {
            long maxAge = strategy.getCacheDuration();
            boolean ageExpired = strategy.getUpdateTime() + maxAge <= System.currentTimeMillis();
            Map<String, Object> oldSettings = strategy.getCustomSettings();
            Map<String, Object> newSettings = SdkSettings.getInstance().getCustomMaps();
            boolean changed = false;
            if (oldSettings != null) {
                changed = !oldSettings.equals(newSettings);
            } else if (newSettings != null) {
                changed = true;
            }
            if (!ageExpired && !changed) {
                return false;
            }
        }
        Logger.debug(TAG, "app Settings timeout or not exists");
        return true;
    }

    /**
     * Synchronized so that the loader runs once. After the first call, the appId argument is
     * ignored.
     */
    public synchronized AppStrategy getPreStrategy(String appId) {
        if (preStrategies != null) {
            return preStrategies[0];
        }
        AppStrategy strategy = this.preStrategyLoader.loadStrategy(appId);
        preStrategies = new AppStrategy[]{strategy};
        return strategy;
    }
}
