/*
 * A single callback that hands the developer the combined initialization result of all mediation
 * networks.
 */
package com.velvatra.core.api;

/**
 * SDK 初始化完成回调(主线程)
 */
public interface MCInitListener {

    void onMediationInitFinished(MCInitResult initResult);
}
