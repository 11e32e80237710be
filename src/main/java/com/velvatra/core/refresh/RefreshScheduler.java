/*
 * Keeps at most one repeating timer task. Each startRefreshes cancels the previous task before
 * scheduling a new one. Each run asks AppStrategyManager to re-check the strategy current at that
 * moment.
 */
package com.velvatra.core.refresh;

import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.strategy.AppStrategyManager;
import com.velvatra.core.timer.TimerScheduler;
import com.velvatra.core.timer.TimerTask;

/**
 * 按策略给出的间隔定时检查策略, 过期时重新请求
 */
public class RefreshScheduler {

    private TimerTask refreshTask;

    public synchronized void startRefreshes(long intervalMs) {
        if (refreshTask != null) {
            TimerScheduler.getInstance().cancel(refreshTask);
            refreshTask = null;
        }
        // A zero or negative interval only stops refreshing.
        if (intervalMs <= 0) {
            return;
        }
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                SdkSettings settings = SdkSettings.getInstance();
                // Settings are read when the task runs, not when it is scheduled, so a newer
                // strategy is picked up.
                AppStrategyManager.getInstance(settings.getContext()).getStrategyWithCallback(settings.getAppStrategy(), null);
            }
        };
        TimerScheduler.getInstance().schedule(refreshTask, intervalMs, true);
    }
}
