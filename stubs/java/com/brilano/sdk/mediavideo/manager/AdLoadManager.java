// Stand-in for the TopOn SDK engine's media-video loader (com.brilano.sdk): one per placement. A load runs one
// ad source on the main looper: attempt, onPrepareAdapterLoad, the adapter's load, then filled (the ad is cached) or
// failed; it fills only placements registered on AdSdkManager.
package com.brilano.sdk.mediavideo.manager;

import android.content.Context;
import android.text.TextUtils;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.ATAdMultipleLoadedListener;
import com.brilano.sdk.core.api.ATAdRequest;
import com.brilano.sdk.core.api.ATAdStatusInfo;
import com.brilano.sdk.core.api.ATShowConfig;
import com.brilano.sdk.core.api.AdError;
import com.brilano.sdk.core.api.ErrorCode;
import com.brilano.sdk.core.common.LocalExtraManager;
import com.brilano.sdk.core.common.base.AdLoadListener;
import com.brilano.sdk.core.common.base.AdSdkManager;
import com.brilano.sdk.core.common.base.AdSourceExEventListener;
import com.brilano.sdk.core.common.model.AdSource;
import com.brilano.sdk.core.common.model.AdTrackingInfo;
import com.brilano.sdk.mediavideo.unitgroup.api.CustomMediaVideoAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdLoadManager {
    private final String mPlacementId;
    private final List<AdSource> mAdSources = new ArrayList<>();
    private boolean mLoading;

    private AdLoadManager(String placementId) {
        mPlacementId = placementId;
    }

    /** Null for an empty placement id. */
    public static AdLoadManager create(Context context, String placementId) {
        return TextUtils.isEmpty(placementId) ? null : new AdLoadManager(placementId);
    }

    public void load(Context context, final AdLoadListener listener, int loadSource, final AdSourceExEventListener exEventListener,
                     ATAdMultipleLoadedListener multipleLoadedListener, Map<String, Object> tkExtraMap, ATAdRequest adRequest) {
        mLoading = true;
        AdSdkManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                AdSdkManager sdk = AdSdkManager.getInstance();
                if (!sdk.isInitialized()) {
                    listener.onAdLoadFail(sdk.loadError());
                    return;
                }
                CustomMediaVideoAdapter adapter = new CustomMediaVideoAdapter();
                AdTrackingInfo trackingInfo = new AdTrackingInfo();
                trackingInfo.setLocalExtra(LocalExtraManager.getInstance().getLocalExtra(mPlacementId));
                adapter.setTrackingInfo(trackingInfo);
                Double price = sdk.getPrice(mPlacementId);
                ATAdInfo adInfo = new ATAdInfo(mPlacementId, price != null ? price : 0, trackingInfo.getLocalExtra());
                exEventListener.onAdSourceAttempt(adInfo);
                exEventListener.onPrepareAdapterLoad(adapter);
                adInfo = new ATAdInfo(mPlacementId, adInfo.getEcpm(), adapter.getTrackingInfo().getLocalExtra());
                if (price != null && adapter.loadAd()) {
                    mAdSources.add(new AdSource(adapter, adInfo));
                    exEventListener.onAdSourceLoadFilled(adInfo);
                    listener.onAdLoaded();
                } else {
                    AdError error = price == null ? sdk.loadError()
                            : ErrorCode.getErrorCode(ErrorCode.adapterInnerError, "", "ATVideoAdPlayer is null");
                    exEventListener.onAdSourceLoadFail(adInfo, error);
                    listener.onAdLoadFail(error);
                }
            }
        });
    }

    /** An auto load is due when nothing is cached and no load runs. */
    public boolean shouldLoad(ATAdRequest adRequest) {
        return !mLoading && mAdSources.isEmpty();
    }

    /** Takes the best cached ad out of the cache, or null. */
    public AdSource getAdSource(ATShowConfig showConfig, Map<String, Object> tkExtraMap) {
        if (mAdSources.isEmpty()) {
            return null;
        }
        return mAdSources.remove(0);
    }

    public ATAdStatusInfo getAdStatus(Context context, Map<String, Object> tkExtraMap) {
        ATAdInfo top = mAdSources.isEmpty() ? null : mAdSources.get(0).getAdInfo();
        return new ATAdStatusInfo(mLoading, top != null, top);
    }

    public List<ATAdInfo> getValidAdCaches(Context context) {
        List<ATAdInfo> adInfos = new ArrayList<>();
        for (AdSource adSource : mAdSources) {
            adInfos.add(adSource.getAdInfo());
        }
        return adInfos;
    }
}
