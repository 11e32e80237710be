/*
 * Three states of a third-party SDK's initialization: still running, succeeded or failed.
 */
package com.velvatra.core.api;

/**
 * 第三方SDK初始化状态
 */
public enum InitializationStatus {
    INITIALIZING,
    INITIALIZED_SUCCESS,
    INITIALIZED_FAILURE
}
