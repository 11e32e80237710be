/*
 * Contract for an error kind that supplies its own code and message.
 */
package com.velvatra.core.ad;

/**
 * 一类错误的错误码与描述
 */
public interface AdErrorType {

    int getErrorCode();

    String getErrorMessage();
}
