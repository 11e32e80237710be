/*
 * The load or show error handed to the developer. It groups each network's error under that
 * network's placement id.
 */
package com.velvatra.core.api;

import java.util.Map;

/**
 * 提供给开发者的加载/展示错误; getAdapterErrorMap: 渠道广告位id -> 该渠道的错误
 */
public interface MCError {

    int getCode();

    String getMessage();

    Map<String, MCAdapterError> getAdapterErrorMap();
}
