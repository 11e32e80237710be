// Stand-in for the TopOn SDK's error (com.brilano.sdk): TopOn's code and description plus the network's code and message.
package com.brilano.sdk.core.api;

public class AdError {
    private final String mCode;
    private final String mDesc;
    private final String mPlatformCode;
    private final String mPlatformMSG;

    AdError(String code, String desc, String platformCode, String platformMSG) {
        mCode = code;
        mDesc = desc;
        mPlatformCode = platformCode;
        mPlatformMSG = platformMSG;
    }

    public String getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getPlatformCode() {
        return mPlatformCode;
    }

    public String getPlatformMSG() {
        return mPlatformMSG;
    }

    public String getFullErrorInfo() {
        return "code:[ " + mCode + " ]desc:[ " + mDesc + " ]platformCode:[ " + mPlatformCode + " ]platformMSG:[ " + mPlatformMSG + " ]";
    }

    @Override
    public String toString() {
        return getFullErrorInfo();
    }
}
