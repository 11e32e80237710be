/*
 * An error reported by an adapter: a fixed velvatra code and message, plus an optional network
 * code and message, the full error text, the raw error object and the mediation id. Each
 * constructor chains to the shorter one, so fields a caller leaves out stay zero or null.
 */
package com.velvatra.core.api;

import com.velvatra.core.ad.AdErrorType;

/**
 * 适配器错误
 */
public class MCAdapterError implements AdErrorType {

    /**
     * Shared instances for four common failures, each built with only a code and a message.
     */
    public static final MCAdapterError AD_LOAD_FAILED = new MCAdapterError(-5201, "ad load failed");
    public static final MCAdapterError AD_DISPLAY_FAILED = new MCAdapterError(-5202, "ad display failed");
    public static final MCAdapterError AD_LOAD_TIMEOUT = new MCAdapterError(-5203, "ad load timeout");
    public static final MCAdapterError AD_NOT_READY = new MCAdapterError(-5205, "ad not ready");

    public final int errorCode;
    public final String errorMessage;
    /**
     * networkErrorCode and the fields after it are mutable; the longer constructors or direct
     * assignment set them.
     */
    public int networkErrorCode;
    public String networkErrorMessage;
    public String fullErrorInfo;
    public Object originalError;
    public int mediationId;

    public MCAdapterError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public MCAdapterError(int errorCode, String errorMessage, int networkErrorCode, String networkErrorMessage) {
        this(errorCode, errorMessage);
        this.networkErrorCode = networkErrorCode;
        this.networkErrorMessage = networkErrorMessage;
    }

    public MCAdapterError(int errorCode, String errorMessage, int networkErrorCode, String networkErrorMessage, String fullErrorInfo, Object originalError) {
        this(errorCode, errorMessage, networkErrorCode, networkErrorMessage);
        this.fullErrorInfo = fullErrorInfo;
        this.originalError = originalError;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setMediationId(int mediationId) {
        this.mediationId = mediationId;
    }

    @Override
    public String toString() {
        // toString leaves out fullErrorInfo and originalError.
        return "MCAdapterError{code=" + errorCode + ", msg=" + errorMessage + ", networkCode=" + networkErrorCode
                + ", networkMsg=" + networkErrorMessage + ", mediationId=" + mediationId + "}";
    }
}
