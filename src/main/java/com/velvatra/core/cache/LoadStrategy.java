package com.velvatra.core.cache;

/**
 * 一次加载的跟踪信息
 */
public interface LoadStrategy {

    String getRequestId();
}
