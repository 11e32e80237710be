/*
 * Callbacks for one network request; each is tagged with the request's action code, and a failure
 * carries a reason and error info.
 */
package com.velvatra.core.network;

import com.velvatra.core.cache.ErrorInfo;

/**
 * 网络请求回调, 在主线程回调
 */
public interface RequestListener {

    void onRequestStart(int action);

    void onRequestSuccess(int action, Object response);

    void onRequestFailed(int action, String reason, ErrorInfo errorInfo);

    void onRequestCancel(int action);
}
