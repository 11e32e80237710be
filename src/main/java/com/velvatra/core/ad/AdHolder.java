package com.velvatra.core.ad;

import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCNativeAd;

/**
 * 一个已加载的渠道广告
 */
public class AdHolder {
    public MCLoadInfo loadInfo;
    public MediationAdInfo adInfo;
    public MCMediationAdapter adapter;
    public MCNativeAd nativeAd;

    public MCMediationAdapter getAdapter() {
        return adapter;
    }
}
