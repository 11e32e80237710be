/*
 * Adapts the mediation layer's MCMediationAdapter calls to the ad network SDK behind ATSDK for
 * banner, native, splash, interstitial and rewarded ads. Every load method runs initParams first,
 * which copies placement, extras and server settings into fields. It then creates the SDK ad
 * object, attaches listeners whose callbacks are posted through runOnAdapterThread, and starts the
 * request built by getATAdRequest. Callbacks become MCAdapterListener calls carrying TopOnAdInfo,
 * and successful loads record the top ad in atTopAdInfo. Native ads go through load, then
 * fillNativeAd, then TopOnNativeAd.prepareForInteraction, while static fields keep SDK init and
 * privacy state shared by all instances.
 */
package com.velvatra.adapter.topon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvatra.banner.api.MCBannerSize;
import com.velvatra.core.api.AdSourceError;
import com.velvatra.core.api.AdSourceEvent;
import com.velvatra.core.api.CollectionUtils;
import com.velvatra.core.api.IAdInfo;
import com.velvatra.core.api.InitializationStatus;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCAdapterInitListener;
import com.velvatra.core.api.MCAdapterListener;
import com.velvatra.core.api.MCDevPrivacyConfig;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCMediationInfo;
import com.velvatra.core.api.MCNativeAd;
import com.velvatra.core.api.MCNativeAdView;
import com.velvatra.core.api.MCReward;
import com.velvatra.core.api.MCRewardImpl;
import com.velvatra.core.api.VELVATRA;
import com.velvatra.core.api.VELVATRAUtil;
import com.velvatra.core.api.PrivacyInfo;
import com.brilano.sdk.banner.api.ATBannerListener;
import com.brilano.sdk.banner.api.ATBannerView;
import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.ATAdRequest;
import com.brilano.sdk.core.api.ATAdSourceStatusListener;
import com.brilano.sdk.core.api.ATAdStatusInfo;
import com.brilano.sdk.core.api.ATSDK;
import com.brilano.sdk.core.api.ATSDKGlobalSetting;
import com.brilano.sdk.core.api.ATUserDeviceInfo;
import com.brilano.sdk.core.api.AdError;
import com.brilano.sdk.core.api.NoticeUtils;
import com.brilano.sdk.core.mg.api.MgAdInfo;
import com.brilano.sdk.core.mg.api.MgPreLoadAdRequest;
import com.brilano.sdk.core.mg.api.MgPreLoadCallbackRegister;
import com.brilano.sdk.debug.api.ATDebuggerUITest;
import com.brilano.sdk.interstitial.api.ATInterstitial;
import com.brilano.sdk.interstitial.api.ATInterstitialListener;
import com.brilano.sdk.nativead.api.ATNative;
import com.brilano.sdk.nativead.api.ATNativeAdView;
import com.brilano.sdk.nativead.api.ATNativeDislikeListener;
import com.brilano.sdk.nativead.api.ATNativeEventListener;
import com.brilano.sdk.nativead.api.ATNativeImageView;
import com.brilano.sdk.nativead.api.ATNativeMaterial;
import com.brilano.sdk.nativead.api.ATNativeNetworkListener;
import com.brilano.sdk.nativead.api.ATNativePrepareInfo;
import com.brilano.sdk.nativead.api.NativeAd;
import com.brilano.sdk.rewardvideo.api.ATRewardVideoAd;
import com.brilano.sdk.rewardvideo.api.ATRewardVideoListener;
import com.brilano.sdk.splashad.api.ATSplashAd;
import com.brilano.sdk.splashad.api.ATSplashAdExtraInfo;
import com.brilano.sdk.splashad.api.ATSplashAdListener;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Instance fields are overwritten by every load call. Which ad object field is non-null decides
 * the branch that isAdReady and show take, checked in the order rewarded, interstitial, splash,
 * native, then banner.
 */
public class TopOnMCMediationAdapter extends MCMediationAdapter {

    public static final String TAG = "TopOnMCMediationAdapter";

    /**
     * Set through compareAndSet, so only one concurrent initSDK call runs the init. It is reset to
     * hasInit afterwards, so a failed attempt with an empty app id or key lets a later call try
     * again.
     */
    static final AtomicBoolean initialized = new AtomicBoolean();
    /**
     * True once ATSDK.init has been called. A caller that finds initialized already true while
     * this is still false is told INITIALIZING.
     */
    static boolean hasInit = false;

    /**
     * Last denied-device-info list handed to ATSDK, shared across all adapter instances.
     * setCustomMaps compares it by reference, so the SDK is only updated when a different list
     * object arrives.
     */
    static List<String> sDeniedDeviceInfoList;
    /**
     * Last privacy config applied through ATSDK.setATUserDeviceInfo, compared by reference in the
     * same way as sDeniedDeviceInfoList.
     */
    static MCDevPrivacyConfig sDevPrivacyConfig;

    /**
     * Width in dp from the adaptive_banner_width load extra. It is used only when isAdaptiveBanner
     * is set and the width is above zero, and loadAdViewAd converts it to pixels.
     */
    int adaptiveBannerWidth;
    boolean isAdaptiveBanner;
    /**
     * String-valued extras from MCLoadInfo; of these, only the adaptive_banner key is read here.
     */
    Map<String, String> extraParameter;

    boolean isLogDebug;
    /**
     * Highest price pushed to the preload callback register so far. initParams seeds it from
     * m_cache_floor and notifyEvent raises it.
     */
    double notifyPrice;

    /**
     * Ids taken from the server map and copied into the preload request; each is an empty string
     * when missing.
     */
    String sdkPsId;
    String sdkPlacementId;
    String sdkRequestId;
    /**
     * A value of 1 turns on the preload price wait in getATAdRequest. Any other value, including
     * the default 2, leaves the wait off.
     */
    int waitingSw;
    /**
     * Timeout handed to setCpEcpmTimeout, read from m_wait_time with a default of 1000.
     */
    long waitingTime;
    /**
     * Per-placement channel source, kept as text and parsed as an int in getATAdRequest.
     */
    String placementChannelSource;
    /**
     * JSON read from mmed_m_p_c and passed unchanged to setMPC.
     */
    JSONObject mmedMPC;
    /**
     * seg and ab ids from the server map, each defaulting to 0 and copied into the preload
     * request.
     */
    int segId, abId, abItemId;
    /**
     * Created only when waitingSw is 1. While it is null, notifyEvent does nothing.
     */
    MgPreLoadCallbackRegister preLoadCallbackRegister;

    /**
     * Object-valued load extras, handed to each SDK ad object through setLocalExtra. Banner loads
     * pass a copy instead of this map.
     */
    Map<String, Object> loadExtraParameter;


    /**
     * Developer params from mc_dev_params_map. They are applied to the native ad only on the
     * MCNativeAdView path of prepareForInteraction.
     */
    Map<String, Object> nativeDevParamsMap;

    /**
     * Placement of the latest load, used for every SDK ad object and for the win and loss notices.
     */
    String mPlacementId;

    /**
     * Set at the start of the matching load call, before any callback arrives. isAdReady and show
     * act on whichever of these fields is non-null.
     */
    ATRewardVideoAd mRewardVideoAd;
    /**
     * Unlike the other ad fields, this one is assigned only after onBannerLoaded confirms a top
     * ad.
     */
    ATBannerView mBannerView;
    ATNative mATNative;

    /**
     * NativeAd fetched in fillNativeAd and released in destroy.
     */
    NativeAd mNativeAd;
    /**
     * Created once handleTopOnNativeAd confirms the native load. Its presence is what isAdReady
     * reports for native ads.
     */
    private TopOnNativeAd mTopOnNativeAd;
    /**
     * Listener from loadNativeAd, kept so that impression, click, video and close events raised
     * after fillNativeAd reach the caller.
     */
    private MCAdapterListener mNativeAdapterListener;

    ATSplashAd mATSplashAd;

    ATInterstitial mInterstitialAd;

    /**
     * Top ad info captured from checkAdStatus on the latest successful load. It is reused for
     * display-failure reports that carry no ad info of their own.
     */
    ATAdInfo atTopAdInfo;

    /**
     * Needs initParams to have run first, since every value comes from fields it sets. Example:
     * with waitingSw 1, waitingTime 1000 and a register created, the preload info carries the
     * switch, the timeout and the register. With waitingSw 2, it carries only the ids, the MPC and
     * the seg and ab ids.
     */
    private ATAdRequest getATAdRequest() {
        MgPreLoadAdRequest.Builder preLoadBuilder = new MgPreLoadAdRequest.Builder();
        preLoadBuilder.setPlacementId(sdkPlacementId);
        preLoadBuilder.setPsId(sdkPsId);
        preLoadBuilder.setRequestId(sdkRequestId);
        preLoadBuilder.setMPC(mmedMPC);
        preLoadBuilder.setSegId(segId);
        preLoadBuilder.setAbId(abId);
        preLoadBuilder.setAbItemId(abItemId);

        ATAdRequest.Builder adRequestBuilder = new ATAdRequest.Builder();
        try {
            // A non-numeric channel source makes parseInt throw. The catch skips it, and the
            // request is built without a channel source.
            if (!TextUtils.isEmpty(placementChannelSource)) {
                adRequestBuilder.setChannelSource(Integer.parseInt(placementChannelSource));
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }

        if (waitingSw == 1) {
            preLoadBuilder.setCpEcpmSwitch(waitingSw);
            preLoadBuilder.setCpEcpmTimeout(waitingTime);
            preLoadBuilder.setCpCallbackRegister(preLoadCallbackRegister);
        }

        // The preload info is attached in every case; only its price-wait settings depend on
        // waitingSw.
        adRequestBuilder.setPreLoadInfo(preLoadBuilder.build());

        return adRequestBuilder.build();
    }

    /**
     * Each SDK ad-source event maps one-to-one to an AdSourceEvent through notifyAdSourceEvent.
     * The two failure events add an AdSourceError built from the platform code and message, and
     * the others pass null. The wrapper posts each event through runOnAdapterThread before the
     * mapping runs.
     */
    private ATAdSourceStatusListener getAdSourceStatusListener() {
        return new WrapperAdSourceStatusListener(new ATAdSourceStatusListener() {
            @Override
            public void onAdSourceAttempt(final ATAdInfo adInfo) {
                notifyAdSourceEvent(AdSourceEvent.AD_SOURCE_ATTEMPT, new TopOnAdInfo(adInfo), null);
            }

            @Override
            public void onAdSourceBiddingAttempt(final ATAdInfo adInfo) {
                notifyAdSourceEvent(AdSourceEvent.BIDDING_ATTEMPT, new TopOnAdInfo(adInfo), null);
            }

            @Override
            public void onAdSourceBiddingFail(final ATAdInfo adInfo, final AdError adError) {
                notifyAdSourceEvent(AdSourceEvent.BIDDING_FAIL, new TopOnAdInfo(adInfo), new AdSourceError(adError.getPlatformCode(), adError.getPlatformMSG()));
            }

            @Override
            public void onAdSourceBiddingFilled(final ATAdInfo adInfo) {
                notifyAdSourceEvent(AdSourceEvent.BIDDING_FILLED, new TopOnAdInfo(adInfo), null);
            }

            @Override
            public void onAdSourceLoadFail(final ATAdInfo adInfo, final AdError adError) {
                notifyAdSourceEvent(AdSourceEvent.AD_SOURCE_LOAD_FAIL, new TopOnAdInfo(adInfo), new AdSourceError(adError.getPlatformCode(), adError.getPlatformMSG()));
            }

            @Override
            public void onAdSourceLoadFilled(final ATAdInfo adInfo) {
                notifyAdSourceEvent(AdSourceEvent.AD_SOURCE_LOAD_FILLED, new TopOnAdInfo(adInfo), null);
            }
        });
    }

    @Override
    public IAdInfo getRealCachePriceInfo() {
        if (mRewardVideoAd != null) {
            ATAdStatusInfo adStatusInfo = mRewardVideoAd.checkAdStatus();
            if (adStatusInfo != null) {
                atTopAdInfo = adStatusInfo.getATTopAdInfo();
                return new TopOnAdInfo(atTopAdInfo);
            }
        }
        return super.getRealCachePriceInfo();
    }

    @Override
    public String getMediationName() {
        return "TopOn";
    }

    @Override
    public String getSdkVersion() {
        return ATSDK.getSDKVersionName();
    }

    @Override
    public void initSDK(final Context context, final MCMediationInfo mediationInfo, final MCAdapterInitListener listener) {
        if (initialized.compareAndSet(false, true)) {
            Map<String, Object> paramMap = mediationInfo.getInitParamsMap();
            Object appIdObject = paramMap.get("app_id");
            // Non-String values, including null, become an empty string, which then fails the
            // emptiness check below.
            String appId = appIdObject instanceof String ? appIdObject.toString() : "";
            Object appKeyObject = paramMap.get("app_key");
            String appKey = appKeyObject instanceof String ? appKeyObject.toString() : "";
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                try {
                    // A null mute flag leaves the SDK's mute setting untouched. Errors here are
                    // caught so they cannot stop the init.
                    Boolean mute = VELVATRA.isMuted();
                    if (mute != null) {
                        ATSDKGlobalSetting.setAdMuted(mute);
                    }
                } catch (Throwable error) {
                    error.printStackTrace();
                }

                try {
                    // The global channel source must parse as an int. A failure is printed, and
                    // init carries on without it.
                    String channelSource = CollectionUtils.getStringFromMap(paramMap, "m_channel_source", "");
                    if (!TextUtils.isEmpty(channelSource)) {
                        ATSDK.setChannelSource(Integer.parseInt(channelSource));
                    }
                } catch (Throwable error) {
                    error.printStackTrace();
                }
                ATSDK.init(context, appId, appKey);
                hasInit = true;
                if (listener != null) {
                    listener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
                }
            } else if (listener != null) {
                String desc = "Please Check AppId:" + appId + " and AppKey:" + appKey + ", can not be empty";
                listener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, desc);
            }
            // Puts the guard back to the real outcome: true after success, false after missing
            // credentials.
            initialized.set(hasInit);
        } else if (listener != null) {
            // Reached when another call already owns the init or has finished it.
            if (hasInit) {
                listener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
            } else {
                listener.onCompletion(InitializationStatus.INITIALIZING, null);
            }
        }
    }

    @Override
    public boolean isAdReady() {
        if (mRewardVideoAd != null) {
            return mRewardVideoAd.isAdReady();
        } else if (mInterstitialAd != null) {
            return mInterstitialAd.isAdReady();
        } else if (mATSplashAd != null) {
            return mATSplashAd.isAdReady();
        } else if (mATNative != null) {
            return mTopOnNativeAd != null;
        } else {
            return mBannerView != null;
        }
    }

    /**
     * Runs on native load success. A missing status or missing top ad info becomes AD_NOT_READY
     * instead of success. On success it stores the listener and a TopOnNativeAd bound to the
     * current scenario, then reports success with that native ad; fillNativeAd fills its content
     * later.
     */
    private void handleTopOnNativeAd(MCAdapterListener adapterListener) {
        final ATAdStatusInfo adStatusInfo = mATNative.checkAdStatus();
        if (adStatusInfo == null) {
            if (adapterListener != null) {
                adapterListener.onAdLoadFail(MCAdapterError.AD_NOT_READY);
            }
            return;
        }
        atTopAdInfo = adStatusInfo.getATTopAdInfo();
        if (atTopAdInfo == null) {
            if (adapterListener != null) {
                adapterListener.onAdLoadFail(MCAdapterError.AD_NOT_READY);
            }
            return;
        }

        mNativeAdapterListener = adapterListener;
        String scenario = getPlacement();
        mTopOnNativeAd = new TopOnNativeAd(mATNative, scenario);
        if (adapterListener != null) {
            adapterListener.onAdLoadSuccess(new TopOnAdInfo(atTopAdInfo), mTopOnNativeAd);
        }
    }

    /**
     * Returns null on success, and the only failure is an empty placement id, reported with code
     * 0. Every load method calls this first and stops on a non-null result, so the fields set here
     * describe the latest load.
     */
    private MCAdapterError initParams(MCLoadInfo loadInfo) {
        String placementId = loadInfo.getPlacementId();
        if (TextUtils.isEmpty(placementId)) {
            return new MCAdapterError(0, "placementId is empty");
        }
        mPlacementId = placementId;
        loadExtraParameter = loadInfo.getLoadExtraParameter();
        extraParameter = loadInfo.getExtraParameter();
        try {
            // If loadExtraParameter is null, this get throws and the catch skips the block. The
            // next block is skipped the same way.
            Object placementCustomMap = loadExtraParameter.get("mc_pl_custom_map");
            if (placementCustomMap instanceof Map) {
                ATSDK.initPlacementCustomMap(mPlacementId, (Map) placementCustomMap);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            Object nativeDevMap = loadExtraParameter.get("mc_dev_params_map");
            if (nativeDevMap instanceof Map) {
                nativeDevParamsMap = (Map<String, Object>) nativeDevMap;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            // Only the exact string true enables adaptive mode. The width is taken only if it is
            // an Integer; otherwise the previous value stays.
            String adaptiveBanner = extraParameter.get("adaptive_banner");
            if (TextUtils.equals(adaptiveBanner, "true")) {
                isAdaptiveBanner = true;
                Object bannerWidth = loadExtraParameter.get("adaptive_banner_width");
                if (bannerWidth instanceof Integer) {
                    adaptiveBannerWidth = (Integer) bannerWidth;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        Map<String, Object> serverMap = loadInfo.getServerMap();

        // Server values fall back to defaults when missing: empty strings for the ids, 2 for the
        // wait switch (off), 1000 for the wait time, and 0 for the cache floor and the seg and ab
        // ids.
        sdkRequestId = CollectionUtils.getStringFromMap(serverMap, "m_request_id", "");
        sdkPlacementId = CollectionUtils.getStringFromMap(serverMap, "m_placement_id", "");
        sdkPsId = CollectionUtils.getStringFromMap(serverMap, "m_ps_id", "");
        placementChannelSource = CollectionUtils.getStringFromMap(serverMap, "m_channel_source", "");
        waitingSw = CollectionUtils.getIntFromMap(serverMap, "m_wait_sw", 2);
        waitingTime = CollectionUtils.getIntFromMap(serverMap, "m_wait_time", 1000);
        notifyPrice = CollectionUtils.getDoubleFromMap(serverMap, "m_cache_floor", 0.0d);
        mmedMPC = CollectionUtils.getJSONObjectFromMap(serverMap, "mmed_m_p_c");
        segId = CollectionUtils.getIntFromMap(serverMap, "m_seg_id", 0);
        abId = CollectionUtils.getIntFromMap(serverMap, "m_ab_id", 0);
        abItemId = CollectionUtils.getIntFromMap(serverMap, "m_abitem_id", 0);
        // With the wait switch on, each load creates a fresh register. A positive m_cache_floor
        // such as 1.5 is pushed right away as an MgAdInfo with ecpm 1.5. notifyPrice keeps 1.5, so
        // notifyEvent only passes on higher prices.
        if (waitingSw == 1) {
            preLoadCallbackRegister = new MgPreLoadCallbackRegister();
            if (notifyPrice > 0) {
                if (isLogDebug) {
                    Log.i(TAG, "notifyPreLoadCallback, placementId=" + mPlacementId + ", notify price=" + notifyPrice);
                }
                MgAdInfo mgAdInfo = new MgAdInfo();
                mgAdInfo.setEcpm(notifyPrice);
                preLoadCallbackRegister.notifyPreLoadCallback(mgAdInfo);
            }
        }

        return null;
    }

    /**
     * Both codes default to -1 when empty or not numeric. Example: code "4001" with platform code
     * "abc" gives 4001 and -1. The AdError itself is kept inside the result.
     */
    private MCAdapterError toAdapterError(AdError adError) {
        int code = -1;
        if (!TextUtils.isEmpty(adError.getCode())) {
            try {
                code = Integer.parseInt(adError.getCode());
            } catch (Throwable e) {
                if (isLogDebug) {
                    e.printStackTrace();
                }
            }
        }

        int platformCode = -1;
        if (!TextUtils.isEmpty(adError.getPlatformCode())) {
            try {
                platformCode = Integer.parseInt(adError.getPlatformCode());
            } catch (Throwable e) {
                if (isLogDebug) {
                    e.printStackTrace();
                }
            }
        }
        return new MCAdapterError(code, adError.getDesc(), platformCode, adError.getPlatformMSG(), adError.getFullErrorInfo(), adError);
    }

    @Override
    public void loadAdViewAd(final Context context, final MCLoadInfo loadInfo, final MCBannerSize bannerSize, final MCAdapterListener adapterListener) {
        // The banner view is published to mBannerView only after the load confirms a top ad, so
        // getBannerView returns null before that. Each show and each auto refresh reports revenue
        // before onAdShow, with bannerSize attached to the info.
        MCAdapterError adapterError = initParams(loadInfo);
        if (adapterError != null) {
            if (adapterListener != null) {
                adapterListener.onAdLoadFail(adapterError);
            }
            return;
        }
        final ATBannerView bannerView = new ATBannerView(context);
        bannerView.setPlacementId(mPlacementId);
        String scenario = getPlacement();
        // An empty scenario is not set on the view.
        if (!TextUtils.isEmpty(scenario)) {
            bannerView.setScenario(scenario);
        }

        bannerView.setBannerAdListener(new WrapperBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                // Success needs both a status and top ad info. Either one missing is reported as
                // AD_NOT_READY, and mBannerView is left unchanged.
                ATAdStatusInfo adStatusInfo = bannerView.checkAdStatus();
                if (adStatusInfo != null) {
                    atTopAdInfo = adStatusInfo.getATTopAdInfo();
                    if (atTopAdInfo != null) {
                        mBannerView = bannerView;
                        if (adapterListener != null) {
                            adapterListener.onAdLoadSuccess(new TopOnAdInfo(atTopAdInfo, bannerSize));
                        }
                        return;
                    }
                }
                if (adapterListener != null) {
                    adapterListener.onAdLoadFail(MCAdapterError.AD_NOT_READY);
                }
            }

            @Override
            public void onBannerFailed(AdError adError) {
                if (adapterListener != null) {
                    adapterListener.onAdLoadFail(toAdapterError(adError));
                }
            }

            @Override
            public void onBannerClicked(ATAdInfo adInfo) {
                if (adapterListener != null) {
                    adapterListener.onAdClick(new TopOnAdInfo(adInfo));
                }
            }

            @Override
            public void onBannerShow(ATAdInfo adInfo) {
                // One info object is shared by the revenue and show reports, so both describe the
                // same impression.
                TopOnAdInfo onAdInfo = new TopOnAdInfo(adInfo, bannerSize);
                if (adapterListener != null) {
                    adapterListener.onAdRevenuePaid(onAdInfo);
                }
                if (adapterListener != null) {
                    adapterListener.onAdShow(onAdInfo);
                }
            }

            @Override
            public void onBannerClose(ATAdInfo adInfo) {
                if (adapterListener != null) {
                    adapterListener.onAdClose(new TopOnAdInfo(adInfo, bannerSize));
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo adInfo) {
                // Each auto refresh counts as a new impression, so revenue and show are reported
                // again.
                TopOnAdInfo onAdInfo = new TopOnAdInfo(adInfo, bannerSize);
                if (adapterListener != null) {
                    adapterListener.onAdRevenuePaid(onAdInfo);
                }
                if (adapterListener != null) {
                    adapterListener.onAdShow(onAdInfo);
                }
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                // Refresh failures are only logged; no listener call is made.
                Log.e(TAG, mPlacementId + ", onBannerAutoRefreshFail: " + adError.getFullErrorInfo());
            }
        }));

        if (loadExtraParameter != null) {
            try {
                // Copied so the adaptive keys added below do not end up in loadExtraParameter.
                // Example: adaptiveBannerWidth 320 adds adaptive_type 0, adaptive_orientation 0,
                // and adaptive_width set to dpToPx of 320.
                Map<String, Object> localLoadParams = new HashMap<>(loadExtraParameter);
                if (isAdaptiveBanner && adaptiveBannerWidth > 0) {
                    localLoadParams.put("adaptive_type", 0);
                    localLoadParams.put("adaptive_orientation", 0);
                    localLoadParams.put("adaptive_width", VELVATRAUtil.dpToPx(context, adaptiveBannerWidth));
                }
                bannerView.setLocalExtra(localLoadParams);
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

        // Full width of a FrameLayout parent, with the height wrapped to the content.
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        bannerView.setAdSourceStatusListener(getAdSourceStatusListener());

        bannerView.loadAd(getATAdRequest());
    }

    @Override
    public View getBannerView() {
        return mBannerView;
    }

    @Override
    public void loadNativeAd(Context context, MCLoadInfo loadInfo, MCAdapterListener adapterListener) {
        MCAdapterError adapterError = initParams(loadInfo);
        if (adapterError != null) {
            if (adapterListener != null) {
                adapterListener.onAdLoadFail(adapterError);
            }
            return;
        }
        mATNative = new ATNative(context, mPlacementId, new WrapperNativeNetworkListener(new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                handleTopOnNativeAd(adapterListener);
            }

            @Override
            public void onNativeAdLoadFail(final AdError adError) {
                if (adapterListener != null) {
                    adapterListener.onAdLoadFail(toAdapterError(adError));
                }
            }
        }));
        if (loadExtraParameter != null) {
            mATNative.setLocalExtra(loadExtraParameter);
        }
        mATNative.setAdSourceStatusListener(getAdSourceStatusListener());
        mATNative.makeAdRequest(getATAdRequest());
    }

    @Override
    public void fillNativeAd() {
        if (mTopOnNativeAd == null) {
            return;
        }
        String scenario = getPlacement();
        if (!TextUtils.isEmpty(scenario)) {
            mNativeAd = mATNative.getNativeAd(scenario);
        } else {
            mNativeAd = mATNative.getNativeAd();
        }
        // On a first fill, a null ad is logged and leaves mTopOnNativeAd without a NativeAd.
        // prepareForInteraction then returns early.
        if (mNativeAd == null) {
            Log.e(TAG, " fillNativeAd, placementId: " + mPlacementId + ", nativeAd = null");
            return;
        }
        mNativeAd.setNativeEventListener(new WrapperNativeEventListener(new ATNativeEventListener() {
            // Set on impression and reused for video start and end, which arrive without ad info.
            // Video events that come before any impression are dropped.
            public TopOnAdInfo adInfo;

            @Override
            public void onAdImpressed(ATNativeAdView atNativeAdView, final ATAdInfo adInfo) {
                this.adInfo = new TopOnAdInfo(adInfo);

                if (mNativeAdapterListener != null) {
                    mNativeAdapterListener.onAdRevenuePaid(this.adInfo);
                }

                if (mNativeAdapterListener != null) {
                    mNativeAdapterListener.onAdShow(this.adInfo);
                }
            }

            @Override
            public void onAdClicked(ATNativeAdView atNativeAdView, final ATAdInfo adInfo) {
                if (mNativeAdapterListener != null) {
                    mNativeAdapterListener.onAdClick(new TopOnAdInfo(adInfo));
                }
            }

            @Override
            public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                if (mNativeAdapterListener != null && adInfo != null) {
                    mNativeAdapterListener.onAdVideoStart(adInfo);
                }
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                if (mNativeAdapterListener != null) {
                    if (adInfo != null) {
                        mNativeAdapterListener.onAdVideoEnd(adInfo);
                    }
                }
            }

            @Override
            public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {

            }
        }));
        // Not wrapped like the other listeners, so it posts its own runnable through
        // runOnAdapterThread.
        mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, final ATAdInfo adInfo) {
                runOnAdapterThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mNativeAdapterListener != null) {
                            mNativeAdapterListener.onAdClose(new TopOnAdInfo(adInfo));
                        }
                    }
                });
            }
        });

        ATNativeMaterial adMaterial = mNativeAd.getAdMaterial();
        View mediaView = adMaterial.getAdMediaView();

        TopOnConst.print(TAG + "_" + mPlacementId, adMaterial);

        // get Advertiser Name or domain
        String advertiserName = adMaterial.getAdvertiserName();
        String domainName = adMaterial.getDomain();
        // The advertiser name wins, and the domain is used only when the name is empty.
        String domain = TextUtils.isEmpty(advertiserName) ? domainName : advertiserName;


        MCNativeAd.Builder builder = new MCNativeAd.Builder()
                .isTemplateNativeAd(mNativeAd.isNativeExpress())
                .setTitle(adMaterial.getTitle())
                .setBody(adMaterial.getDescriptionText())
                .setCallToAction(adMaterial.getCallToActionText())
                .setStarRating(adMaterial.getStarRating())
                .setAdvertiser(domain)
                .setMediaView(mediaView)
                .setVideoDuration(adMaterial.getVideoDuration());

        String adType = adMaterial.getAdType();
        // Adding an empty string turns a null type into "null". This avoids a NullPointerException
        // from switching on null and falls to the default case, type 0. Example: "2" maps to 2,
        // and "7" maps to 0.
        switch (adType + "") {
            case "1":
                builder.setAdType(1);
                break;
            case "2":
                builder.setAdType(2);
                break;
            case "3":
                builder.setAdType(3);
                break;
            default:
                builder.setAdType(0);
                break;
        }

        // Values 1 to 3 pass through and anything else becomes 0; for example, 5 gives 0.
        switch (adMaterial.getNativeAdInteractionType()) {
            case 1:
                builder.setInteractionType(1);
                break;
            case 2:
                builder.setInteractionType(2);
                break;
            case 3:
                builder.setInteractionType(3);
                break;
            default:
                builder.setInteractionType(0);
                break;
        }

        View adIconView = adMaterial.getAdIconView();
        if (adIconView != null) {
            builder.setIconView(adMaterial.getAdIconView());
        }
        String iconImageUrl = adMaterial.getIconImageUrl();
        String mediaImageUrl = adMaterial.getMainImageUrl();

        // The media view from the material takes precedence. An image view built from the main
        // image URL is used only when that view is null.
        if (mediaView == null && !TextUtils.isEmpty(mediaImageUrl)) {
            ATNativeImageView atNativeImageView = new ATNativeImageView(getApplicationContext());
            atNativeImageView.setImage(mediaImageUrl);
            builder.setMediaView(atNativeImageView);
        }

        // Chooses the options view in this order: the SDK logo view, a bitmap logo in a plain
        // ImageView, then an image loaded from the ad choice icon URL. If all three are missing,
        // no options view is set.
        View adLogoView = adMaterial.getAdLogoView();
        if (adLogoView != null) {
            builder.setOptionsView(adLogoView);
        } else {
            /**
             * If not, you can get a image.
             */
            Bitmap adLogoBitmap = adMaterial.getAdLogo();
            if (adLogoBitmap != null) {
                ImageView optionsViewLayout = new ImageView(getApplicationContext());
                optionsViewLayout.setImageBitmap(adLogoBitmap);
                builder.setOptionsView(optionsViewLayout);
            } else {
                String adChoiceIconUrl = adMaterial.getAdChoiceIconUrl();
                //If you don't get adLogoBitmap or adLogoView, and adChoiceIconUrl is not null, you can call the network to get the logo image and display it
                if (!TextUtils.isEmpty(adChoiceIconUrl)) {
                    ATNativeImageView optionsViewLayout = new ATNativeImageView(getApplicationContext());
                    optionsViewLayout.setImage(adChoiceIconUrl);
                    builder.setOptionsView(optionsViewLayout);
                }
            }
        }
        int width = adMaterial.getMainImageWidth();
        int height = adMaterial.getMainImageHeight();
        // Both sides must be positive, which keeps a zero height out of the division. Example:
        // 1200 by 628 gives about 1.91.
        if (width > 0 && height > 0) {
            builder.setMediaContentAspectRatio((float) width / height);
        }
        if (!TextUtils.isEmpty(iconImageUrl)) {
            try {
                // The trip through URL and URI rejects malformed strings. They throw, the error is
                // logged, and the icon is left unset.
                Uri uri = Uri.parse(new URL(iconImageUrl).toURI().toString());
                if (uri != null) {
                    builder.setIcon(new MCNativeAd.MCNativeAdImage(uri));
                }
            } catch (Throwable error) {
                loge("Failed to fetch icon image from URL: " + iconImageUrl, error);
            }
        }
        // Stores the NativeAd on the wrapper so prepareForInteraction can bind views to it.
        mTopOnNativeAd.fillNativeAd(builder, mNativeAd);
    }

    @Override
    public void loadAppOpenAd(Context context, MCLoadInfo loadInfo, MCAdapterListener adapterListener) {
        MCAdapterError adapterError = initParams(loadInfo);
        if (adapterError != null) {
            if (adapterListener != null) {
                adapterListener.onAdLoadFail(adapterError);
            }
            return;
        }
        // Stays -1 when the extra is missing or not numeric, or when loadExtraParameter is null
        // and the lookup throws into the catch.
        int localFetchTimeout = -1;
        try {
            Object time = loadExtraParameter.get("splash_fetch_timeout");
            if (time != null) {
                localFetchTimeout = Integer.parseInt(time.toString());
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }

        // The load info timeout wins when it is positive. Example: load info 0 with an extra of
        // "3000" gives 3000. A result of zero or less is passed to ATSplashAd as 0.
        int fetchTimeout = loadInfo.getFetchTimeout();
        if (fetchTimeout <= 0) {
            fetchTimeout = localFetchTimeout;
        }

        WrapperSplashAdListener splashAdListener = new WrapperSplashAdListener(new ATSplashAdListener() {
            @Override
            public void onAdLoadTimeout() {
            }

            @Override
            public void onNoAdError(AdError adError) {
                if (adapterListener != null) {
                    adapterListener.onAdLoadFail(toAdapterError(adError));
                }
            }

            @Override
            public void onAdLoaded(boolean isTimeout) {
                // Uses the same checks as the other formats: no status or no top ad info is
                // reported as AD_NOT_READY. The isTimeout flag is not read.
                final ATAdStatusInfo adStatusInfo = mATSplashAd.checkAdStatus();
                if (adStatusInfo == null) {
                    if (adapterListener != null) {
                        adapterListener.onAdLoadFail(MCAdapterError.AD_NOT_READY);
                    }
                    return;
                }
                atTopAdInfo = adStatusInfo.getATTopAdInfo();
                if (atTopAdInfo == null) {
                    if (adapterListener != null) {
                        adapterListener.onAdLoadFail(MCAdapterError.AD_NOT_READY);
                    }
                    return;
                }

                if (adapterListener != null) {
                    adapterListener.onAdLoadSuccess(new TopOnAdInfo(atTopAdInfo));
                }
            }

            @Override
            public void onAdShow(ATAdInfo adInfo) {
                TopOnAdInfo onAdInfo = new TopOnAdInfo(adInfo);
                if (adapterListener != null) {
                    adapterListener.onAdRevenuePaid(onAdInfo);
                }
                if (adapterListener != null) {
                    adapterListener.onAdShow(onAdInfo);
                }
            }

            @Override
            public void onAdClick(ATAdInfo adInfo) {
                if (adapterListener != null) {
                    adapterListener.onAdClick(new TopOnAdInfo(adInfo));
                }
            }

            @Override
            public void onAdDismiss(ATAdInfo adInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
                if (adapterListener != null) {
                    adapterListener.onAdClose(new TopOnAdInfo(adInfo));
                }
            }
        });

        if (fetchTimeout > 0) {
            mATSplashAd = new ATSplashAd(context, mPlacementId, splashAdListener, fetchTimeout, "");
        } else {
            mATSplashAd = new ATSplashAd(context, mPlacementId, splashAdListener, 0, "");
        }
        if (loadExtraParameter != null) {
            mATSplashAd.setLocalExtra(loadExtraParameter);
        }
        mATSplashAd.setAdSourceStatusListener(getAdSourceStatusListener());
        mATSplashAd.loadAd(getATAdRequest());
    }

    @Override
    public void loadInterstitialAd(Context context, MCLoadInfo loadInfo, MCAdapterListener adapterListener) {
        MCAdapterError adapterError = initParams(loadInfo);
        if (adapterError != null) {
            if (adapterListener != null) {
                adapterListener.onAdLoadFail(adapterError);
            }
            return;
        }
        mInterstitialAd = new ATInterstitial(context, mPlacementId);
        // Success is reported only when checkAdStatus yields top ad info, which is also stored in
        // atTopAdInfo for later failure reports.
        mInterstitialAd.setAdListener(new WrapperInterstitialAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                ATAdStatusInfo adStatusInfo = mInterstitialAd.checkAdStatus();
                if (adStatusInfo != null) {
                    atTopAdInfo = adStatusInfo.getATTopAdInfo();
                    if (atTopAdInfo != null) {
                        if (adapterListener != null) {
                            adapterListener.onAdLoadSuccess(new TopOnAdInfo(atTopAdInfo));
                        }
                        return;
                    }
                }
                if (adapterListener != null) {
                    adapterListener.onAdLoadFail(MCAdapterError.AD_NOT_READY);
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                if (adapterListener != null) {
                    adapterListener.onAdLoadFail(toAdapterError(adError));
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo adInfo) {
                if (adapterListener != null) {
                    adapterListener.onAdClick(new TopOnAdInfo(adInfo));
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo adInfo) {
                TopOnAdInfo onAdInfo = new TopOnAdInfo(adInfo);
                if (adapterListener != null) {
                    adapterListener.onAdRevenuePaid(onAdInfo);
                }
                if (adapterListener != null) {
                    adapterListener.onAdShow(onAdInfo);
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo adInfo) {
                if (adapterListener != null) {
                    adapterListener.onAdClose(new TopOnAdInfo(adInfo));
                }
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                if (adapterListener != null) {
                    // The video error carries no ad info, so the info saved at load time is used
                    // instead.
                    adapterListener.onAdDisplayFailed(new TopOnAdInfo(atTopAdInfo), toAdapterError(adError));
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
            }
        }));
        if (loadExtraParameter != null) {
            mInterstitialAd.setLocalExtra(loadExtraParameter);
        }
        mInterstitialAd.setAdSourceStatusListener(getAdSourceStatusListener());
        mInterstitialAd.load(context, getATAdRequest());
    }


    @Override
    public void loadRewardedAd(Context context, MCLoadInfo loadInfo, MCAdapterListener adapterListener) {
        MCAdapterError adapterError = initParams(loadInfo);
        if (adapterError != null) {
            if (adapterListener != null) {
                adapterListener.onAdLoadFail(adapterError);
            }
            return;
        }
        mRewardVideoAd = new ATRewardVideoAd(context, mPlacementId);
        // Loads follow the same pattern as interstitial: success only with confirmed top ad info,
        // which is stored in atTopAdInfo.
        mRewardVideoAd.setAdListener(new WrapperRewardAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                ATAdStatusInfo adStatusInfo = mRewardVideoAd.checkAdStatus();
                if (adStatusInfo != null) {
                    atTopAdInfo = adStatusInfo.getATTopAdInfo();
                    if (atTopAdInfo != null) {
                        if (adapterListener != null) {
                            adapterListener.onAdLoadSuccess(new TopOnAdInfo(atTopAdInfo));
                        }
                        return;
                    }
                }
                if (adapterListener != null) {
                    adapterListener.onAdLoadFail(MCAdapterError.AD_NOT_READY);
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                if (adapterListener != null) {
                    adapterListener.onAdLoadFail(toAdapterError(adError));
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
                // One play start fans out to revenue, show and video start, in that order.
                TopOnAdInfo onAdInfo = new TopOnAdInfo(adInfo);
                if (adapterListener != null) {
                    adapterListener.onAdRevenuePaid(onAdInfo);
                }
                if (adapterListener != null) {
                    adapterListener.onAdShow(onAdInfo);
                }
                if (adapterListener != null) {
                    adapterListener.onAdVideoStart(onAdInfo);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
                if (adapterListener != null) {
                    adapterListener.onAdVideoEnd(new TopOnAdInfo(adInfo));
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {
                if (adapterListener != null) {
                    adapterListener.onAdDisplayFailed(new TopOnAdInfo(adInfo), toAdapterError(adError));
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
                if (adapterListener != null) {
                    adapterListener.onAdClose(new TopOnAdInfo(adInfo));
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
                if (adapterListener != null) {
                    adapterListener.onAdClick(new TopOnAdInfo(adInfo));
                }
            }

            @Override
            public void onReward(ATAdInfo adInfo) {
                if (adapterListener != null) {
                    MCReward mcReward = null;
                    try {
                        // The reward amount and name come from the scenario settings in the ad
                        // info. If building the reward throws or returns null, a default reward is
                        // used, so onAdReward always receives one.
                        mcReward = MCRewardImpl.create(adInfo.getScenarioRewardNumber(), adInfo.getScenarioRewardName());
                    } catch (Throwable error) {
                    }
                    if (mcReward == null) {
                        mcReward = MCRewardImpl.createDefault();
                    }
                    adapterListener.onAdReward(new TopOnAdInfo(adInfo), mcReward);
                }
            }
        }));
        if (loadExtraParameter != null) {
            mRewardVideoAd.setLocalExtra(loadExtraParameter);
        }
        mRewardVideoAd.setAdSourceStatusListener(getAdSourceStatusListener());
        mRewardVideoAd.load(context, getATAdRequest());
    }

    @Override
    public void destroy() {
        if (mNativeAd != null) {
            mNativeAd.destory();
        }
        mNativeAd = null;

        if (mBannerView != null) {
            mBannerView.destroy();
        }
        mBannerView = null;
    }

    @Override
    public void showMediationDebugger(Context context) {
        // Errors from opening the debugger are logged and printed, not thrown to the caller.
        try {
            ATDebuggerUITest.showDebuggerUI(context);
        } catch (Throwable throwable) {
            log("TopOn showMediationDebugger failed: " + throwable.getMessage());
            throwable.printStackTrace();
        }
    }

    @Override
    public void showMediationDebugger(Context context, String placementId) {
        try {
            ATDebuggerUITest.showDebuggerUI(context, placementId);
        } catch (Throwable throwable) {
            log("TopOn showMediationDebugger failed: " + throwable.getMessage());
            throwable.printStackTrace();
        }
    }

    @Override
    public void show(Activity activity, ViewGroup adViewContainer, Map<String, Object> showParams, MCAdapterListener adapterListener) {
        // A missing map or a non-String scenario gives an empty scenario id. The order follows
        // isAdReady: rewarded, interstitial, then splash, which also needs a container. Any other
        // case, banner and native included, reports display failed with code 2 and the last top ad
        // info.
        Object scenario = showParams == null ? "" : showParams.get("extra_placement_scenario_id");
        String scenarioID = scenario instanceof String ? scenario.toString() : "";
        if (mRewardVideoAd != null) {
            mRewardVideoAd.show(activity, scenarioID);
        } else if (mInterstitialAd != null) {
            mInterstitialAd.show(activity, scenarioID);
        } else if (mATSplashAd != null) {
            if (adViewContainer != null) {
                mATSplashAd.show(activity, adViewContainer, scenarioID);
            } else {
                if (adapterListener != null) {
                    adapterListener.onAdDisplayFailed(new TopOnAdInfo(atTopAdInfo) , new MCAdapterError(2, "container can not be null"));
                }
            }
        } else {
            if (adapterListener != null) {
                adapterListener.onAdDisplayFailed(new TopOnAdInfo(atTopAdInfo) , new MCAdapterError(2, "display failed"));
            }
        }
    }

    @Override
    public void setDeviceInformationData(Map<String, Object> performanceData) {
        if (VELVATRA.isLogDebug()) {
            Log.i(TAG, "performanceData = " + performanceData);
        }
        // Errors from the SDK are swallowed without logging.
        try {
            ATSDK.setDeviceInformationData(performanceData);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void setCustomMaps(Context context, Map<String, Object> customMap, PrivacyInfo privacyInfo) {
        // The custom map is forwarded on every call. Consent maps true to data level 0 and false
        // to 1, and a null consent leaves the level unchanged.
        ATSDK.initCustomMap(customMap);

        Boolean hasUserConsent = privacyInfo.hasUserConsent;
        if (hasUserConsent != null) {
            ATSDK.setGDPRUploadDataLevel(context, hasUserConsent ? 0 : 1);
        }
        if (VELVATRA.isLogDebug()) {
            Log.i(TAG, "getGDPRDataLevel=" + ATSDK.getGDPRDataLevel(context));
        }

        List<String> deniedDeviceInfoList = privacyInfo.deniedDeviceInfoList;
        // Compared by reference, so passing the same list object again is skipped even if its
        // contents changed. A null or empty list sends a null array, and a list of two entries
        // becomes a two-element array.
        if (sDeniedDeviceInfoList != deniedDeviceInfoList) {
            String[] list = null;
            if (deniedDeviceInfoList != null) {
                int size = deniedDeviceInfoList.size();
                if (size > 0) {
                    list = new String[size];
                    for (int i = 0; i < size; i++) {
                        list[i] = deniedDeviceInfoList.get(i);
                    }
                }
            }
            ATSDK.deniedUploadDeviceInfo(list);
            sDeniedDeviceInfoList = deniedDeviceInfoList;
        }


        final MCDevPrivacyConfig devPrivacyConfig = privacyInfo.devPrivacyConfig;
        if (sDevPrivacyConfig != devPrivacyConfig) {
            // The anonymous object reads the captured config on each call and returns null ids
            // when that config is null. IMEI is always null.
            ATSDK.setATUserDeviceInfo(new ATUserDeviceInfo() {
                @Override
                public String getDevOaid() {
                    return devPrivacyConfig != null ? devPrivacyConfig.getDevOaid() : null;
                }

                @Override
                public String getDevGaid() {
                    return devPrivacyConfig != null ? devPrivacyConfig.getDevGaid() : null;
                }

                @Override
                public String getDevImei() {
                    return null;
                }
            });
            sDevPrivacyConfig = devPrivacyConfig;
        }
    }

    @Override
    public void setLogDebug(boolean logDebug) {
        // Kept locally to gate the adapter's own debug logs and forwarded to the SDK's network
        // logging.
        this.isLogDebug = logDebug;
        ATSDK.setNetworkLogDebug(logDebug);
    }

    @Override
    public void notifyEvent(int event, Map<String, Object> eventInfo) {
        // Only event 1 with a live register is handled. Example: with notifyPrice 1.5, an
        // m_n_price of 2.0 raises it to 2.0 and notifies, while 1.2 or a missing price (0.0) is
        // ignored. Notified prices therefore only increase within one load.
        if (event == 1 && preLoadCallbackRegister != null) {
            if (eventInfo != null) {
                double notifyNPrice = CollectionUtils.getDoubleFromMap(eventInfo, "m_n_price", 0.0d);
                if (notifyNPrice > notifyPrice) {
                    notifyPrice = notifyNPrice;
                    if (isLogDebug) {
                        Log.i(TAG, "notifyEvent, notifyPreLoadCallback, placementId=" + mPlacementId + ", notify price=" + notifyPrice);
                    }
                    MgAdInfo mgAdInfo = new MgAdInfo();
                    mgAdInfo.setEcpm(notifyPrice);
                    preLoadCallbackRegister.notifyPreLoadCallback(mgAdInfo);
                }
            }
        }
    }

    @Override
    public void setPersonalizedAdState(int personalizedState) {
        // Only states 1 and 2 are forwarded; any other value leaves the SDK setting as it was.
        if (personalizedState == 1 || personalizedState == 2) {
            ATSDK.setPersonalizedAdStatus(personalizedState);
        }
    }

    @Override
    public void notifyLoss(String lossReason, double winnerEcpm, Map<String, Object> slotBidInfo) {
        try {
            // Uses the placement of the latest load and the format field converted through
            // TopOnConst.getFormatString. Any error is printed and swallowed.
            NoticeUtils.notifyLoss(mPlacementId, TopOnConst.getFormatString(format), lossReason, winnerEcpm, slotBidInfo);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void notifyWin(Map<String, Object> slotBidInfo) {
        try {
            // Same placement and format as notifyLoss but without loss details; errors are
            // printed, not thrown.
            NoticeUtils.notifyWin(mPlacementId, TopOnConst.getFormatString(format), slotBidInfo);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    // Forwards reward video callbacks on the adapter thread.
    public class WrapperRewardAdListener implements ATRewardVideoListener {

        /**
         * Inner listener receiving each reward callback once its runnable runs.
         */
        ATRewardVideoListener listener;

        public WrapperRewardAdListener(ATRewardVideoListener listener) {
            this.listener = listener;
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    // The field is read when the runnable runs, so the listener in place at that
                    // moment gets the event.
                    ATRewardVideoListener callback = listener;
                    if (callback != null) {
                        callback.onRewardedVideoAdLoaded();
                    }
                }
            });
        }

        @Override
        public void onRewardedVideoAdFailed(final AdError adError) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATRewardVideoListener callback = listener;
                    if (callback != null) {
                        callback.onRewardedVideoAdFailed(adError);
                    }
                }
            });
        }

        @Override
        public void onRewardedVideoAdPlayStart(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATRewardVideoListener callback = listener;
                    if (callback != null) {
                        callback.onRewardedVideoAdPlayStart(adInfo);
                    }
                }
            });
        }

        @Override
        public void onRewardedVideoAdPlayEnd(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATRewardVideoListener callback = listener;
                    if (callback != null) {
                        callback.onRewardedVideoAdPlayEnd(adInfo);
                    }
                }
            });
        }

        @Override
        public void onRewardedVideoAdPlayFailed(final AdError adError, final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATRewardVideoListener callback = listener;
                    if (callback != null) {
                        callback.onRewardedVideoAdPlayFailed(adError, adInfo);
                    }
                }
            });
        }

        @Override
        public void onRewardedVideoAdClosed(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATRewardVideoListener callback = listener;
                    if (callback != null) {
                        callback.onRewardedVideoAdClosed(adInfo);
                    }
                }
            });
        }

        @Override
        public void onRewardedVideoAdPlayClicked(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATRewardVideoListener callback = listener;
                    if (callback != null) {
                        callback.onRewardedVideoAdPlayClicked(adInfo);
                    }
                }
            });
        }

        @Override
        public void onReward(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATRewardVideoListener callback = listener;
                    if (callback != null) {
                        callback.onReward(adInfo);
                    }
                }
            });
        }
    }


    // Forwards interstitial callbacks on the adapter thread.
    public class WrapperInterstitialAdListener implements ATInterstitialListener {

        /**
         * Inner listener built in loadInterstitialAd, reached only through posted runnables.
         */
        ATInterstitialListener listener;

        public WrapperInterstitialAdListener(ATInterstitialListener listener) {
            this.listener = listener;
        }

        @Override
        public void onInterstitialAdLoaded() {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATInterstitialListener callback = listener;
                    if (callback != null) {
                        callback.onInterstitialAdLoaded();
                    }
                }
            });
        }

        @Override
        public void onInterstitialAdLoadFail(final AdError adError) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATInterstitialListener callback = listener;
                    if (callback != null) {
                        callback.onInterstitialAdLoadFail(adError);
                    }
                }
            });
        }

        @Override
        public void onInterstitialAdClicked(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATInterstitialListener callback = listener;
                    if (callback != null) {
                        callback.onInterstitialAdClicked(adInfo);
                    }
                }
            });
        }

        @Override
        public void onInterstitialAdShow(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATInterstitialListener callback = listener;
                    if (callback != null) {
                        callback.onInterstitialAdShow(adInfo);
                    }
                }
            });
        }

        @Override
        public void onInterstitialAdClose(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATInterstitialListener callback = listener;
                    if (callback != null) {
                        callback.onInterstitialAdClose(adInfo);
                    }
                }
            });
        }

        @Override
        public void onInterstitialAdVideoStart(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATInterstitialListener callback = listener;
                    if (callback != null) {
                        callback.onInterstitialAdVideoStart(adInfo);
                    }
                }
            });
        }

        @Override
        public void onInterstitialAdVideoEnd(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATInterstitialListener callback = listener;
                    if (callback != null) {
                        callback.onInterstitialAdVideoEnd(adInfo);
                    }
                }
            });
        }

        @Override
        public void onInterstitialAdVideoError(final AdError adError) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATInterstitialListener callback = listener;
                    if (callback != null) {
                        callback.onInterstitialAdVideoError(adError);
                    }
                }
            });
        }
    }


    // Forwards banner callbacks on the adapter thread.
    public class WrapperBannerAdListener implements ATBannerListener {
        /**
         * Inner listener built in loadAdViewAd; each banner event is posted and then handed to it.
         */
        public ATBannerListener listener;

        public WrapperBannerAdListener(ATBannerListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBannerLoaded() {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATBannerListener callback = listener;
                    if (callback != null) {
                        callback.onBannerLoaded();
                    }
                }
            });
        }

        @Override
        public void onBannerFailed(final AdError adError) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATBannerListener callback = listener;
                    if (callback != null) {
                        callback.onBannerFailed(adError);
                    }
                }
            });
        }

        @Override
        public void onBannerClicked(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATBannerListener callback = listener;
                    if (callback != null) {
                        callback.onBannerClicked(adInfo);
                    }
                }
            });
        }

        @Override
        public void onBannerShow(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATBannerListener callback = listener;
                    if (callback != null) {
                        callback.onBannerShow(adInfo);
                    }
                }
            });
        }

        @Override
        public void onBannerClose(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATBannerListener callback = listener;
                    if (callback != null) {
                        callback.onBannerClose(adInfo);
                    }
                }
            });
        }

        @Override
        public void onBannerAutoRefreshed(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATBannerListener callback = listener;
                    if (callback != null) {
                        callback.onBannerAutoRefreshed(adInfo);
                    }
                }
            });
        }

        @Override
        public void onBannerAutoRefreshFail(final AdError adError) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATBannerListener callback = listener;
                    if (callback != null) {
                        callback.onBannerAutoRefreshFail(adError);
                    }
                }
            });
        }
    }


    // Forwards native ad events on the adapter thread.
    public class WrapperNativeEventListener implements ATNativeEventListener {

        /**
         * Inner listener built in fillNativeAd; impression, click and video start and end are
         * posted to it.
         */
        public ATNativeEventListener listener;

        public WrapperNativeEventListener(ATNativeEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdImpressed(final ATNativeAdView view, final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATNativeEventListener callback = listener;
                    if (callback != null) {
                        callback.onAdImpressed(view, adInfo);
                    }
                }
            });
        }

        @Override
        public void onAdClicked(final ATNativeAdView view, final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATNativeEventListener callback = listener;
                    if (callback != null) {
                        callback.onAdClicked(view, adInfo);
                    }
                }
            });
        }

        @Override
        public void onAdVideoStart(final ATNativeAdView view) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATNativeEventListener callback = listener;
                    if (callback != null) {
                        callback.onAdVideoStart(view);
                    }
                }
            });
        }

        @Override
        public void onAdVideoEnd(final ATNativeAdView view) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATNativeEventListener callback = listener;
                    if (callback != null) {
                        callback.onAdVideoEnd(view);
                    }
                }
            });
        }

        /**
         * Progress events are neither posted nor forwarded, unlike the other native events.
         */
        @Override
        public void onAdVideoProgress(ATNativeAdView view, int progress) {
        }
    }


    // Forwards native load results on the adapter thread.
    public class WrapperNativeNetworkListener implements ATNativeNetworkListener {

        /**
         * Inner listener built in loadNativeAd. Its load-success handler goes on to
         * handleTopOnNativeAd.
         */
        public ATNativeNetworkListener listener;

        public WrapperNativeNetworkListener(ATNativeNetworkListener listener) {
            this.listener = listener;
        }

        @Override
        public void onNativeAdLoaded() {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATNativeNetworkListener callback = listener;
                    if (callback != null) {
                        callback.onNativeAdLoaded();
                    }
                }
            });
        }

        @Override
        public void onNativeAdLoadFail(final AdError adError) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATNativeNetworkListener callback = listener;
                    if (callback != null) {
                        callback.onNativeAdLoadFail(adError);
                    }
                }
            });
        }
    }


    // Forwards splash callbacks on the adapter thread.
    public class WrapperSplashAdListener implements ATSplashAdListener {
        /**
         * Inner listener built in loadAppOpenAd; every splash event, timeout included, is posted
         * to it.
         */
        public ATSplashAdListener listener;

        public WrapperSplashAdListener(ATSplashAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdLoaded(final boolean isTimeout) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATSplashAdListener callback = listener;
                    if (callback != null) {
                        // The timeout flag is captured and passed through unchanged.
                        callback.onAdLoaded(isTimeout);
                    }
                }
            });
        }

        @Override
        public void onAdLoadTimeout() {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATSplashAdListener callback = listener;
                    if (callback != null) {
                        callback.onAdLoadTimeout();
                    }
                }
            });
        }

        @Override
        public void onNoAdError(final AdError adError) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATSplashAdListener callback = listener;
                    if (callback != null) {
                        callback.onNoAdError(adError);
                    }
                }
            });
        }

        @Override
        public void onAdShow(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATSplashAdListener callback = listener;
                    if (callback != null) {
                        callback.onAdShow(adInfo);
                    }
                }
            });
        }

        @Override
        public void onAdClick(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATSplashAdListener callback = listener;
                    if (callback != null) {
                        callback.onAdClick(adInfo);
                    }
                }
            });
        }

        @Override
        public void onAdDismiss(final ATAdInfo adInfo, final ATSplashAdExtraInfo atSplashAdExtraInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATSplashAdListener callback = listener;
                    if (callback != null) {
                        callback.onAdDismiss(adInfo, atSplashAdExtraInfo);
                    }
                }
            });
        }
    }


    // Forwards ad source status callbacks on the adapter thread.
    public class WrapperAdSourceStatusListener implements ATAdSourceStatusListener {
        /**
         * Inner listener built in getAdSourceStatusListener; each of the six status events is
         * posted and then handed to it.
         */
        public ATAdSourceStatusListener listener;

        public WrapperAdSourceStatusListener(ATAdSourceStatusListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdSourceBiddingAttempt(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATAdSourceStatusListener callback = listener;
                    if (callback != null) {
                        callback.onAdSourceBiddingAttempt(adInfo);
                    }
                }
            });
        }

        @Override
        public void onAdSourceBiddingFilled(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATAdSourceStatusListener callback = listener;
                    if (callback != null) {
                        callback.onAdSourceBiddingFilled(adInfo);
                    }
                }
            });
        }

        @Override
        public void onAdSourceBiddingFail(final ATAdInfo adInfo, final AdError adError) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATAdSourceStatusListener callback = listener;
                    if (callback != null) {
                        callback.onAdSourceBiddingFail(adInfo, adError);
                    }
                }
            });
        }

        @Override
        public void onAdSourceAttempt(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATAdSourceStatusListener callback = listener;
                    if (callback != null) {
                        callback.onAdSourceAttempt(adInfo);
                    }
                }
            });
        }

        @Override
        public void onAdSourceLoadFilled(final ATAdInfo adInfo) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATAdSourceStatusListener callback = listener;
                    if (callback != null) {
                        callback.onAdSourceLoadFilled(adInfo);
                    }
                }
            });
        }

        @Override
        public void onAdSourceLoadFail(final ATAdInfo adInfo, final AdError adError) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    ATAdSourceStatusListener callback = listener;
                    if (callback != null) {
                        callback.onAdSourceLoadFail(adInfo, adError);
                    }
                }
            });
        }
    }


    /**
     * Holds the ATNative from the load and the scenario from load time. nativeAd stays null until
     * fillNativeAd supplies one, and prepareForInteraction returns early until then.
     */
    public class TopOnNativeAd extends MCNativeAd {
        public NativeAd nativeAd;
        public ATNative atNative;
        public String scenario;

        public TopOnNativeAd(ATNative atNative, String scenario) {
            this.atNative = atNative;
            this.scenario = scenario;
        }

        /**
         * Stores the ad for view binding and hands the filled builder to the base MCNativeAd
         * through setBuilder.
         */
        public void fillNativeAd(MCNativeAd.Builder builder, NativeAd nativeAd) {
            this.nativeAd = nativeAd;
            setBuilder(builder);
        }

        @Override
        public void prepareForInteraction(List<View> clickableViews, ViewGroup container) {
            // Has two binding paths. A plain container gets a new ATNativeAdView in its place and
            // is mapped by view tags, while an MCNativeAdView supplies each role through its
            // getters. A null ATNative, ad or container stops here with nothing bound.
            if (atNative == null) {
                return;
            }
            if (nativeAd == null) {
                Log.e(TAG, "Failed to register native ad views: native ad is null.");
                return;
            }
            if (container == null) {
                Log.e(TAG, "Failed to register native ad views: viewGroup is null.");
                return;
            }
            if (!(container instanceof MCNativeAdView)) {
                // The new ATNativeAdView takes the container's place in its parent with the same
                // layout params. With no ViewGroup parent the swap is skipped, but
                // renderAdContainer still runs.
                ATNativeAdView nativeAdView = new ATNativeAdView(container.getContext());
                ViewParent parent = container.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.removeView(container);
                    viewGroup.addView(nativeAdView, container.getLayoutParams());
                }
                try {
                    // Render errors are logged, and preparation continues.
                    nativeAd.renderAdContainer(nativeAdView, container);
                } catch (Throwable e) {
                    loge("prepareForInteraction, error", e);
                    e.printStackTrace();
                }

                ATNativePrepareInfo nativePrepareInfo = new ATNativePrepareInfo();
                nativePrepareInfo.setParentView(container);
                // View tags: 1 title, 3 icon, 4 body, 5 call to action, 8 advertiser
                if (clickableViews != null) for (View view : clickableViews) {
                    Object object = view.getTag();
                    if (object == null) {
                        continue;
                    }
                    // Any non-null tag is cast straight to Integer. Values other than 1, 3, 4, 5
                    // and 8 are ignored in this loop.
                    int tag = (Integer) object;
                    if (tag == 1) {
                        nativePrepareInfo.setTitleView(view);
                    } else if (tag == 3) {
                        nativePrepareInfo.setIconView(view);
                    } else if (tag == 4) {
                        nativePrepareInfo.setDescView(view);
                    } else if (tag == 5) {
                        nativePrepareInfo.setCtaView(view);
                    } else if (tag == 8) {
                        // A view tagged 8 serves as both the ad logo view and the domain view.
                        nativePrepareInfo.setAdLogoView(view);
                        nativePrepareInfo.setDomainView(view);
                    }
                }

                // Tag 2 marks the media view among the container's children
                int childCount = container.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = container.getChildAt(i);
                    Object tag = child.getTag();
                    // Only direct children are checked, and the first match wins.
                    if (tag != null && (Integer) tag == 2) {
                        nativePrepareInfo.setMainImageView(child);
                        break;
                    }
                }
                // A null list leaves the click list unset.
                if (clickableViews != null) nativePrepareInfo.setClickViewList(clickableViews);
                nativeAd.prepare(nativeAdView, nativePrepareInfo);
            } else {
                MCNativeAdView adView = (MCNativeAdView) container;
                ATNativeAdView nativeAdView = new ATNativeAdView(adView.getContext());
                // The main view is taken out of the MCNativeAdView, and the new ATNativeAdView is
                // added in its place and rendered around it.
                View view = adView.getMainView();
                adView.removeView(view);
                adView.addView(nativeAdView);
                try {
                    nativeAd.renderAdContainer(nativeAdView, view);
                } catch (Throwable e) {
                    loge("prepareForInteraction, error", e);
                    e.printStackTrace();
                }

                // Dev params are applied only on this path; the tag path never sets them.
                nativeAd.setDevParams(nativeDevParamsMap);
                ATNativePrepareInfo nativePrepareInfo = new ATNativePrepareInfo();
                nativePrepareInfo.setTitleView(adView.getTitleTextView());
                nativePrepareInfo.setDescView(adView.getBodyTextView());
                nativePrepareInfo.setCtaView(adView.getCallToActionButton());
                nativePrepareInfo.setAdLogoView(adView.getOptionsContentViewGroup());
                // The parent view is the removed main view rather than adView, and the media slot
                // is the media content view group.
                nativePrepareInfo.setParentView(view);
                nativePrepareInfo.setMainImageView(adView.getMediaContentViewGroup());
                nativePrepareInfo.setIconView(adView.getIconImageView());
                nativePrepareInfo.setDomainView(adView.getAdvertiserTextView());
                nativePrepareInfo.setWarningView(adView.getWarningView());
                nativePrepareInfo.setAdFromView(adView.getSponserView());
                if (clickableViews != null) {
                    nativePrepareInfo.setClickViewList(clickableViews);
                }

                nativeAd.prepare(nativeAdView, nativePrepareInfo);
            }

        }
    }
}
