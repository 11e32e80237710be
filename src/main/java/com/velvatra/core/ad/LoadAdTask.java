/*
 * Runs the checks for one placement load in a fixed order: the strategy lookup, the sliding-window
 * request limit, request capping, then placement capping and pacing. Each failure goes to
 * loader.handleLoadError and returns, so timers and startLoad run only when every check passes.
 * requestTimes is static and keyed by placement id, so all tasks for a placement share one load
 * history.
 */
package com.velvatra.core.ad;

import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCMediationConfig;
import com.velvatra.core.cache.AdErrorFactory;
import com.velvatra.core.cache.AdException;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.cache.LoadRecordHandler;
import com.velvatra.core.cache.LoadRequest;
import com.velvatra.core.cache.LoadStrategy;
import com.velvatra.core.frequency.FrequencyControl;
import com.velvatra.core.frequency.PlacementCappingChecker;
import com.velvatra.core.strategy.AppStrategy;
import com.velvatra.core.strategy.StrategyConfig;
import com.velvatra.core.util.AdLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 后台线程上的一次广告位加载: 取广告位策略, 请求次数限制, 广告位请求频控与频控, 计时器, 然后开始加载
 */
public class LoadAdTask implements Runnable {

    /**
     * 广告位 -> 最近的加载时间(请求次数限制)
     */
    public static final Map<String, List<Long>> requestTimes = new ConcurrentHashMap<>();

    public final PlacementAdLoader loader;
    public final int loadType;
    /**
     * With requestMaxAdnums, this sets the window used by overRequestLimit; either value at zero
     * or below turns the limit off.
     */
    public final int requestLimitMinutes;
    public final int requestTimeout;
    public final int requestMaxAdnums;

    public LoadAdTask(PlacementAdLoader loader, int loadType, int requestLimitMinutes, int requestTimeout, int requestMaxAdnums, int filter, String white) {
        this.loader = loader;
        this.loadType = loadType;
        this.requestLimitMinutes = requestLimitMinutes;
        this.requestTimeout = requestTimeout;
        this.requestMaxAdnums = requestMaxAdnums;
    }

    @Override
    public void run() {
        AppStrategy appStrategy = SdkSettings.getInstance().getAppStrategy();
        StrategyConfig config = appStrategy != null ? appStrategy.getPlacementStrategy(loader.placementId) : null;
        AdRecord adRecord = new AdRecord(loader.placementId);
        MCAdapterError failed = MCAdapterError.AD_LOAD_FAILED;
        if (config == null) {
            loader.handleLoadError(new AdError(failed.getErrorCode(), "no strategy for placement " + loader.placementId), true, adRecord);
            return;
        }
        // A passing check records this load's time, even if capping or pacing below rejects the
        // load afterwards.
        if (overRequestLimit()) {
            loader.handleLoadError(new AdError(failed.getErrorCode(), "request limit: " + requestMaxAdnums + " in " + requestLimitMinutes + " minutes"), true, adRecord);
            return;
        }
        // The loader only gets the config after the strategy and limit checks pass.
        loader.placementConfig = config;
        loader.initCacheDimension(config);
        LoadRecordHandler handler = new LoadRecordHandler(new LoadStrategy(adRecord, config.getLscbCacheType()));
        try {
            int requestCapping = PlacementCappingChecker.getInstance(SdkSettings.getInstance().getContext()).checkRequest(config, adRecord.getPlacementKey());
            if (requestCapping != FrequencyControl.noFilterCode) {
                adRecord.setLimitReason(requestCapping);
                // The limit reason is set on the record before the throw, so handleLoadError
                // receives a record that carries it.
                throw new AdException(AdErrorFactory.create("2003", "", ""), "Request capping.");
            }
            loader.checkPlacementCapping(config, adRecord);
            loader.checkPlacementPacing(config, adRecord);
        } catch (AdException e) {
            loader.handleLoadError(e.toError(), true, adRecord);
            return;
        }
        // The fetch timeout is given to the handler first, and the overall request timeout is
        // derived from it; the timers start before startLoad.
        int fetchTimeout = loader.getFetchTimeout(handler, appStrategy);
        handler.setFetchTimeout(fetchTimeout);
        long timeout = loader.getRequestTimeout(appStrategy, fetchTimeout);
        AdLog.log("velvatra", loader.placementId + ", loadType=" + loadType + ", fetchTimeout=" + fetchTimeout + ", requestTimeout=" + timeout + " (app " + requestTimeout + ")");
        loader.startTimers(handler, fetchTimeout, timeout);
        loader.startLoad(handler, new LoadRequest(adRecord, new MCMediationConfig(appStrategy.getMediationConfig()), config));
    }

    /**
     * 每 requestLimitMinutes 分钟最多加载 requestMaxAdnums 次(两者都大于0时)
     */
    public boolean overRequestLimit() {
        if (requestLimitMinutes <= 0 || requestMaxAdnums <= 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        // putIfAbsent followed by get makes concurrent tasks share one list, which is then locked
        // for the prune, count and add.
        requestTimes.putIfAbsent(loader.placementId, new ArrayList<Long>());
        List<Long> times = requestTimes.get(loader.placementId);
        synchronized (times) {
            Iterator<Long> it = times.iterator();
            while (it.hasNext()) {
                // Example: a limit of 3 per 10 minutes, with loads at 0, 4 and 8 minutes. At 11
                // minutes the 0 entry is removed, 2 remain, and the load is allowed and recorded.
                // At 9 minutes, 3 remain and the load is refused.
                if (now - it.next() >= requestLimitMinutes * 60000L) {
                    it.remove();
                }
            }
            // A refused load is not recorded, so refusals do not extend the window.
            if (times.size() >= requestMaxAdnums) {
                return true;
            }
            times.add(now);
        }
        return false;
    }
}
