/*
 * Carries one strategy and, when run, hands its frequency rules to the FrequencyControl obtained
 * for the context stored in SdkSettings.
 */
package com.velvatra.core.util;

import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.frequency.FrequencyControl;
import com.velvatra.core.strategy.AppStrategy;

/**
 * 策略生效事件, 在后台线程把策略的频控规则载入 FrequencyControl
 */
public class StrategyEvent implements Runnable {

    public final AppStrategy strategy;

    public StrategyEvent(AppStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void run() {
        FrequencyControl.getInstance(SdkSettings.getInstance().getContext()).updateConfig(strategy.getFreqRules());
    }
}
