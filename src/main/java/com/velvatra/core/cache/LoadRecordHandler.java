/*
 * Holds the state of one placement load, shared by the loader and its two timeout tasks. That
 * state is whether a result was reported, whether the fetch wait has ended, and the fetch and
 * request timers posted on the main looper. Scheduling and removing timers are synchronized on
 * this object.
 */
package com.velvatra.core.cache;

import android.os.Handler;
import android.os.Looper;

import com.velvatra.core.ad.FetchTimeoutTask;
import com.velvatra.core.ad.RequestTimeoutTask;
import com.velvatra.core.strategy.StrategyConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一次广告位加载的状态: 是否已回调结果, 等待时间(fetchTimeout)是否已到, 两个超时计时器
 */
public class LoadRecordHandler {

    public final AtomicBoolean hasCallback = new AtomicBoolean(false);
    public final AtomicBoolean timeoutExpired = new AtomicBoolean(false);

    public final LoadStrategy loadStrategy;
    /**
     * Bound to the main looper, so both timeout tasks run on the main thread whichever thread
     * schedules them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int fetchTimeout;
    public int lscbType;
    public Runnable fetchTimer;
    public Runnable requestTimer;

    public LoadRecordHandler(LoadStrategy loadStrategy) {
        this.loadStrategy = loadStrategy;
    }

    public LoadStrategy getLoadStrategy() {
        return loadStrategy;
    }

    /**
     * 等待更多广告返回的时间(毫秒), 0 表示不等待
     */
    public int getFetchTimeout() {
        return fetchTimeout;
    }

    public void setFetchTimeout(int fetchTimeout) {
        this.fetchTimeout = fetchTimeout;
    }

    public void setLscbType(int lscbType) {
        this.lscbType = lscbType;
    }

    /**
     * lscb_type 为 2 时, 先等待更多广告返回再回调
     */
    public boolean isWaitEnabled() {
        // Waiting is enabled only when lscbType equals mode two; any other value, including the
        // default 0, reports without waiting.
        return lscbType == StrategyConfig.RequestCapMode.MODE_TWO;
    }

    public void markFetchTimeout() {
        timeoutExpired.set(true);
    }

    public synchronized boolean isFetchTimerStarted() {
        return fetchTimer != null;
    }

    public synchronized boolean isRequestTimerStarted() {
        return requestTimer != null;
    }

    public synchronized void scheduleFetchTimer(FetchTimeoutTask task, int timeoutMillis) {
        fetchTimer = task;
        // The delay is in milliseconds.
        handler.postDelayed(task, timeoutMillis);
    }

    public synchronized void scheduleRequestTimer(RequestTimeoutTask task, long timeoutMillis) {
        requestTimer = task;
        handler.postDelayed(task, timeoutMillis);
    }

    /**
     * Only pending runs are removed; the timer fields stay set, so both is...Started checks still
     * return true afterwards.
     */
    public synchronized void stopTimers() {
        if (fetchTimer != null) {
            handler.removeCallbacks(fetchTimer);
        }
        if (requestTimer != null) {
            handler.removeCallbacks(requestTimer);
        }
    }
}
