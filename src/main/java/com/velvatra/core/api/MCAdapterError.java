package com.velvatra.core.api;

/**
 * 适配器错误
 */
public class MCAdapterError {

    public static final MCAdapterError AD_NOT_READY = new MCAdapterError(-5205, "ad not ready");

    public final int errorCode;
    public final String errorMessage;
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

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setMediationId(int mediationId) {
        this.mediationId = mediationId;
    }

    @Override
    public String toString() {
        return "MCAdapterError{code=" + errorCode + ", msg=" + errorMessage + ", networkCode=" + networkErrorCode
                + ", networkMsg=" + networkErrorMessage + ", mediationId=" + mediationId + "}";
    }
}
