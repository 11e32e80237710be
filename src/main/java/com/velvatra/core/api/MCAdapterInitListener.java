/*
 * Receives the outcome of initializing a third-party SDK. onCompletion lets an adapter report a
 * status value, and it turns that status into one of the two abstract callbacks.
 */
package com.velvatra.core.api;

/**
 * 第三方SDK初始化回调
 */
public interface MCAdapterInitListener {

    void onInitSuccess();

    void onInitFailed(MCAdapterError error);

    /**
     * 适配器上报的初始化状态, 转为成功/失败回调; 初始化中不回调
     */
    default void onCompletion(InitializationStatus status, String message) {
        if (status == InitializationStatus.INITIALIZED_SUCCESS) {
            onInitSuccess();
        } else if (status == InitializationStatus.INITIALIZED_FAILURE) {
            // Code -1 is used because the status carries no numeric code. The adapter's message is
            // passed through unchanged.
            onInitFailed(new MCAdapterError(-1, message));
        }
    }
}
