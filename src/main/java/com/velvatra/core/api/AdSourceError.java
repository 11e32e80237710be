/*
 * An immutable pair of a network error code and message, both kept as strings, with toString for
 * logs.
 */
package com.velvatra.core.api;

/**
 * 渠道广告源错误
 */
public class AdSourceError {
    public final String code;
    public final String message;

    public AdSourceError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdSourceError{code=" + code + ", msg=" + message + "}";
    }
}
