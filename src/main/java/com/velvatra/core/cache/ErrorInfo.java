/*
 * Holds a failure's code, message and detail. The strategy request passes message to the listener
 * as its text and puts the URL in detail.
 */
package com.velvatra.core.cache;

/**
 * 错误信息: 错误码, 描述, 详情
 */
public class ErrorInfo {
    public final String code;
    public final String message;
    public final String detail;

    public ErrorInfo(String code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "ErrorInfo{code=" + code + ", msg=" + message + ", detail=" + detail + "}";
    }
}
