/*
 * Holds the inputs for loading one network placement as public fields: context, format, mediation
 * and load info, banner options, content rating, tracking record and the two callbacks.
 */
package com.velvatra.core.ad;

import android.content.Context;

import com.velvatra.banner.api.MCBannerSize;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationInfo;
import com.velvatra.core.api.NetworkAdSourceEventListener;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.listener.AdLoadCallback;

/**
 * 一个渠道广告位的加载请求(MediationManager.loadAd)
 */
public class LoadRequest {
    public Context context;
    public MCAdFormat format;
    public MCMediationInfo mediationInfo;
    public MCLoadInfo loadInfo;
    public MCBannerSize bannerSize;
    /**
     * This is boxed, so unlike a plain boolean it can also be null.
     */
    public Boolean bannerAutoRefresh;
    public String placementId;
    public String contentRating;
    public AdRecord trackingInfo;
    public AdLoadCallback loadCallback;
    public NetworkAdSourceEventListener adSourceEventListener;
}
