/*
 * Carries a code, a message and a map of unit id to adapter error. BaseLoader builds one from
 * AD_LOAD_FAILED with a copy of its collected unit errors. LoadAdTask builds ones without a map
 * for its placement-level failures.
 */
package com.velvatra.core.ad;

import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCError;

import java.util.HashMap;
import java.util.Map;

/**
 * 交给开发者的错误; adapterErrors: 渠道广告位id -> 该渠道的错误
 */
public class AdError implements MCError {
    public final int code;
    public final String message;
    public final Map<String, MCAdapterError> adapterErrors;

    public AdError(int code, String message, Map<String, MCAdapterError> adapterErrors) {
        this.code = code;
        this.message = message;
        // A null map is replaced with an empty HashMap, so getAdapterErrorMap never returns null,
        // including for the two-argument constructor.
        this.adapterErrors = adapterErrors != null ? adapterErrors : new HashMap<String, MCAdapterError>();
    }

    public AdError(int code, String message) {
        this(code, message, null);
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Map<String, MCAdapterError> getAdapterErrorMap() {
        return adapterErrors;
    }

    @Override
    public String toString() {
        // The string is labelled MCError, after the interface, not after this class.
        return "MCError{code=" + code + ", msg=" + message + ", adapterErrors=" + adapterErrors + "}";
    }
}
