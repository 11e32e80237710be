// Stand-in for the TopOn SDK's ad status (com.brilano.sdk): loading, ready and the best cached ad.
package com.brilano.sdk.core.api;

public class ATAdStatusInfo {
    private final boolean mLoading;
    private final boolean mReady;
    private final ATAdInfo mTopAdInfo;

    public ATAdStatusInfo(boolean isLoading, boolean isReady, ATAdInfo topAdInfo) {
        mLoading = isLoading;
        mReady = isReady;
        mTopAdInfo = topAdInfo;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isReady() {
        return mReady;
    }

    public ATAdInfo getATTopAdInfo() {
        return mTopAdInfo;
    }

    @Override
    public String toString() {
        return "ATAdStatusInfo{isLoading=" + mLoading + ", isReady=" + mReady + ", topAdInfo=" + mTopAdInfo + "}";
    }
}
