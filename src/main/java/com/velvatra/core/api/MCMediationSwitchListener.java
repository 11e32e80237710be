/*
 * Reports the previous and the new mediation configuration strings after a strategy update.
 */
package com.velvatra.core.api;

/**
 * 策略更新后聚合渠道配置变化的回调(主线程)
 */
public interface MCMediationSwitchListener {

    void onMediationSwitch(String oldMediationConfig, String newMediationConfig);
}
