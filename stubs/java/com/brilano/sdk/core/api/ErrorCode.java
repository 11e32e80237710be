// Stand-in for the TopOn SDK's error codes (com.brilano.sdk).
package com.brilano.sdk.core.api;

public class ErrorCode {
    public static final String noADError = "4001";
    public static final String initError = "3001";
    public static final String adapterInnerError = "4006";

    public static AdError getErrorCode(String code, String platformCode, String platformMsg) {
        String desc;
        switch (code) {
            case noADError:
                desc = "Return Ad is empty.";
                break;
            case initError:
                desc = "SDK init error, AppId or AppKey is empty.";
                break;
            case adapterInnerError:
                desc = "Adapter inner error.";
                break;
            default:
                desc = "Exception.";
                break;
        }
        return new AdError(code, desc, platformCode, platformMsg);
    }
}
