/*
 * Unchecked exception thrown when frequency control blocks a load or a show; it carries the error
 * info that toError turns into a developer-facing error with a numeric code.
 */
package com.velvatra.core.cache;

import com.velvatra.core.ad.AdError;
import com.velvatra.core.api.MCError;

/**
 * 加载/展示被频控拦截
 */
public class AdException extends RuntimeException {
    public final ErrorInfo errorInfo;

    public AdException(ErrorInfo errorInfo, String message) {
        super(message);
        this.errorInfo = errorInfo;
    }

    /**
     * 交给开发者的错误, 错误码为频控错误码
     */
    public MCError toError() {
        return new AdError(Integer.parseInt(errorInfo.code), errorInfo.message);
    }
}
