/*
 * Connects a mediation framework's adapter contract to the AppLovin SDK. It starts the SDK once
 * per process, loads banner, app-open, interstitial, native and rewarded ads, shows the
 * full-screen ones, and passes the SDK's callbacks on to an MCAdapterListener. Every load method
 * first calls initParams, which saves the unit id, the extra parameter maps and the server
 * switches in instance fields and rewrites the SDK's disable_b2b_ad_unit_ids setting; the method
 * then creates, configures and loads the object for its format. Most SDK callbacks go through
 * wrapper classes that move them onto the adapter thread before the inline listeners run, and
 * those listeners store the loaded ad in mMaxAd. The static fields (sAppLovinSdk, hasInit,
 * initialized and the delay settings) are shared by every instance, while the ad objects and
 * switches belong to one instance.
 */
package com.velvatra.adapter.max;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.velvatra.banner.api.MCBannerSize;
import com.velvatra.core.api.InitializationStatus;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCAdapterInitListener;
import com.velvatra.core.api.MCAdapterListener;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCMediationInfo;
import com.velvatra.core.api.MCNativeAd;
import com.velvatra.core.api.MCNativeAdView;
import com.velvatra.core.api.MCRewardImpl;
import com.velvatra.core.api.VELVATRA;
import com.velvatra.core.api.VELVATRAUtil;
import com.velvatra.core.api.PrivacyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * A field for a format is set only by that format's load method and no other load clears it, so
 * the branch that isAdReady, show and destroy take depends on every format this instance has
 * loaded. Each of them checks rewarded first.
 */
public class MaxMCMediationAdapter extends MCMediationAdapter {

    static final String TAG = "MaxMCMediationAdapter";

    /**
     * Set from the server key open_auto_retry on the most recent load and false when the key is
     * missing. When true, handleDisableAdUnitIds removes the current unit id from
     * disable_b2b_ad_unit_ids; otherwise it adds it.
     */
    private boolean isOpenAutoRetry;
    /**
     * Set from the server key max_banner_ar_sw. Unlike open_auto_retry, a missing key counts as
     * true, so banner auto refresh stays stopped unless the server sends false. If the server map
     * is null, the field keeps its earlier value, which starts as false.
     */
    private boolean isCloseBannerRefresh;
    /**
     * Set from max_crf_sw with the same rule that a missing key means true. Each load method
     * writes it as the string "true" or "false" into its ad object's disable_auto_retries extra
     * parameter.
     */
    private boolean isCloseAutoRetryByUnitId;
    /**
     * Static, set by getMaxCustomParam from the init parameters. When true, initSDK passes
     * delayTime as adapter_initialization_delay_ms before it calls initialize.
     */
    private static boolean isOpenDelayToInit;
    /**
     * Delay in milliseconds read from delay_time. It is 0 when the key is missing or its value is
     * not a Number.
     */
    private static long delayTime;

    /**
     * Written only in callbackSuccess. A non-null value shows that initialization finished, and
     * setLogDebug and showMediationDebugger depend on it.
     */
    static AppLovinSdk sAppLovinSdk;
    /**
     * Applied to the SDK settings in initSDK, and again by setLogDebug once sAppLovinSdk exists.
     */
    boolean mIsLogDebug;
    /**
     * A process-wide guard. Only the first initSDK call that finds the SDK not yet initialized
     * starts the timeout timer and calls initialize. This code never resets it.
     */
    static final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Checked together with sAppLovinSdk so that any later initSDK call reports success at once,
     * without a timer.
     */
    static boolean hasInit;
    /**
     * Belongs to each instance. It makes sure this instance's listener gets at most one result
     * from the timer tick, the timer finish, the SDK callback or the INITIALIZING branch,
     * whichever wins the compareAndSet.
     */
    AtomicBoolean hasCallbackInit = new AtomicBoolean();

    /**
     * The most recent ad loaded in any format. getWfJSONObject, the native readiness check, native
     * destroy and the display failure in show all read it.
     */
    MaxAd mMaxAd;

    /**
     * Assigned only when a banner loads, not when the view is created, so getBannerView,
     * startAutoRefresh and stopAutoRefresh do nothing useful before the first successful load.
     */
    MaxAdView mMaxAdView;
    /**
     * NativeAdImpl also uses this loader to render or register views, so it has to remain the
     * loader of the ad being displayed.
     */
    MaxNativeAdLoader mNativeAdLoader;
    MaxInterstitialAd mMaxInterstitialAd;
    MaxAppOpenAd mMaxAppOpenAd;
    /**
     * Obtained from MaxMCRewardedAd.getInstance with the unit id instead of being constructed,
     * unlike the objects for the other formats.
     */
    MaxMCRewardedAd mMaxMcRewardedAd;
    /**
     * Taken from the placement id on each load; every load overwrites it.
     */
    String mAdUnitId;
    String mUserId;
    /**
     * Cached the first time getWfJSONObject is called after an ad has loaded. It is not rebuilt
     * when mMaxAd later changes.
     */
    JSONObject mWfJSONObject;
    /**
     * String entries go to setExtraParameter and are applied after disable_auto_retries, so a map
     * entry with that key is set later than the server switch.
     */
    Map<String, String> extraParameter;
    /**
     * Object entries go to setLocalExtraParameter on the ad object. A failure on one entry is
     * printed and the loop moves on to the next entry.
     */
    Map<String, Object> loadExtraParameter;

    /**
     * Saves the SDK and sets hasInit before the listener is told, so that a listener which loads
     * straight away finds the state ready. With a null listener it still records that state, and
     * onSdkInitialized relies on this when the timer has already reported.
     */
    private void callbackSuccess(AppLovinSdk appLovinSdk, MCAdapterInitListener onInitializeListener) {
        sAppLovinSdk = appLovinSdk;
        hasInit = true;
        MaxConst.setCountryCode(sAppLovinSdk);
        if (onInitializeListener != null) {
            onInitializeListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
        }
    }

    /**
     * Destroys every ad object this instance still holds. The fields are not set to null
     * afterwards.
     */
    @Override
    public void destroy() {
        if (mMaxMcRewardedAd != null) {
            mMaxMcRewardedAd.destroy();
        }
        if (mMaxInterstitialAd != null) {
            mMaxInterstitialAd.destroy();
        }
        if (mMaxAppOpenAd != null) {
            mMaxAppOpenAd.destroy();
        }
        if (mMaxAdView != null) {
            mMaxAdView.destroy();
        }

        // The native loader destroys a single loaded ad, so this step is skipped when no ad has
        // loaded yet.
        if (mNativeAdLoader != null && mMaxAd != null) {
            mNativeAdLoader.destroy(mMaxAd);
        }
    }

    @Override
    public View getBannerView() {
        return mMaxAdView;
    }

    @Override
    public String getMediationName() {
        return "Max";
    }

    @Override
    public String getSdkVersion() {
        return AppLovinSdk.VERSION;
    }

    /**
     * Returns null until some format has loaded an ad. After that it returns the cached object
     * that MaxUtil built from that first ad.
     */
    @Override
    public JSONObject getWfJSONObject() {
        if (mWfJSONObject == null && mMaxAd != null) {
            mWfJSONObject = MaxUtil.getMediationNotifyJSONObject(mMaxAd);
        }
        return mWfJSONObject;
    }

    /**
     * Order of steps: fast path, then sdk_key check, then delay parameters, then settings (mute,
     * user id, logging), then a check whether the SDK is already initialized, and only then the
     * single guarded initialize call with a 5-second watchdog timer.
     */
    @Override
    public void initSDK(final Context context, MCMediationInfo info, final MCAdapterInitListener onInitializeListener) {
        // Any instance that calls after a successful initialization gets success immediately.
        if (hasInit && sAppLovinSdk != null) {
            if (onInitializeListener != null) {
                onInitializeListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
            }
            return;
        }

        // The info object and its init parameter map are used without a null check, so both must
        // be present.
        Map<String, Object> serverParams = info.getInitParamsMap();

        // Only a String counts. A value of another type, such as a number, is treated as missing
        // and the call fails with the empty-key message.
        Object sdkKeyObj = serverParams.get("sdk_key");
        String sdkKey;
        if (sdkKeyObj instanceof String) {
            sdkKey = sdkKeyObj.toString();
        } else {
            sdkKey = "";
        }
        if (TextUtils.isEmpty(sdkKey)) {
            if (onInitializeListener != null) {
                onInitializeListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, "Please check sdkKey, it can not be empty");
            }
            return;
        }

        // Runs before initialize so that the static delay settings are in place when the timer
        // branch reads them.
        getMaxCustomParam(serverParams);

        // The application context keeps the shared SDK instance from being tied to an activity.
        Context applicationContext = context.getApplicationContext();
        final AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(applicationContext);
        final AppLovinSdkSettings appLovinSdkSettings = appLovinSdk.getSettings();

        //静音视频
        Boolean mute = VELVATRA.isMuted();
        // A null value from the framework leaves the SDK's own mute default unchanged.
        if (mute != null) {
            appLovinSdkSettings.setMuted(mute);
        }

        // mUserId comes from setCustomMaps, so that method must run before initSDK for the id to
        // be applied here.
        if (!TextUtils.isEmpty(mUserId)) {
            appLovinSdkSettings.setUserIdentifier(mUserId);
        }

        //log
        appLovinSdkSettings.setVerboseLogging(mIsLogDebug);

        // The SDK may already be initialized by an earlier call or by other code. In that case
        // success is reported at once and no timer is started.
        if (appLovinSdk.isInitialized()) {
            callbackSuccess(appLovinSdk, onInitializeListener);
            return;
        }

        // Only the first caller in the process gets past this check. Because the flag is never
        // cleared, any later call that finds the SDK not yet initialized, even after a timeout,
        // goes to the INITIALIZING branch.
        if (initialized.compareAndSet(false, true)) {
            try {
                // CountDownTimer delivers its ticks through a Handler tied to the current thread's
                // looper, so a worker thread needs one prepared. If the thread already has a
                // looper, prepare throws, and the catch absorbs it.
                if (Looper.myLooper() != Looper.getMainLooper()) Looper.prepare();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Five seconds with one-second ticks. Each tick checks isInitialized, which lets
            // success be reported even if the SDK callback is late. For example, if the SDK is
            // ready at 2.3 s, the tick near 3 s reports success unless onSdkInitialized got there
            // first.
            final CountDownTimer timer = new CountDownTimer(5 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!hasCallbackInit.get() && appLovinSdk.isInitialized()) {
                        if (hasCallbackInit.compareAndSet(false, true)) {
                            callbackSuccess(appLovinSdk, onInitializeListener);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Reports a timeout only when nothing has been reported yet. A later
                    // onSdkInitialized still calls callbackSuccess with a null listener, so the
                    // SDK state gets recorded and later initSDK calls take the fast path.
                    if (hasCallbackInit.compareAndSet(false, true)) {
                        Log.i(TAG, "onFinish: callback timeout");
                        if (onInitializeListener != null) {
                            onInitializeListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, "init timeout");
                        }
                    }
                }
            };
            timer.start();

            // Set before initialize so that the SDK sees it. The value becomes a decimal string,
            // so 3000L turns into "3000".
            if (isOpenDelayToInit) {
                appLovinSdkSettings.setExtraParameter("adapter_initialization_delay_ms", "" + delayTime);
            }


            appLovinSdk.initialize(AppLovinSdkInitializationConfiguration.builder(sdkKey)
                            .setMediationProvider("max").build(),
                    new AppLovinSdk.SdkInitializationListener() {
                        @Override
                        public void onSdkInitialized(final AppLovinSdkConfiguration config) {
                            try {
                                // Stops the timer so that onFinish cannot report a timeout after
                                // success. Any exception from cancel is ignored.
                                timer.cancel();
                            } catch (Throwable e) {
                            }

                            // SDK state is always recorded, but the listener is passed only when
                            // this callback is the first result for this instance.
                            callbackSuccess(appLovinSdk, hasCallbackInit.compareAndSet(false, true) ? onInitializeListener : null);
                        }
                    }
            );


        } else {
            // Another call is already initializing. This instance reports INITIALIZING once and
            // never gets a final result through this method.
            if (hasCallbackInit.compareAndSet(false, true)) {
                if (onInitializeListener != null) {
                    onInitializeListener.onCompletion(InitializationStatus.INITIALIZING, null);
                }
            }
        }

    }

    /**
     * Boolean.TRUE.equals means only a real Boolean true turns the delay on; a String "true"
     * leaves it off. The Number pattern accepts Integer, Long or Double, so 2500.9 gives 2500.
     */
    private void getMaxCustomParam(Map<String, Object> serverParams) {
        if (serverParams != null) {
            isOpenDelayToInit = Boolean.TRUE.equals(serverParams.get("open_delay_init"));
            delayTime = serverParams.get("delay_time") instanceof Number n ? n.longValue() : 0;
        }
    }

    /**
     * Checks formats in a fixed order and returns the first one that exists: rewarded,
     * interstitial, app open, native expiry, then banner.
     */
    @Override
    public boolean isAdReady() {
        if (mMaxMcRewardedAd != null) {
            return mMaxMcRewardedAd.isReady();
        }
        if (mMaxInterstitialAd != null) {
            return mMaxInterstitialAd.isReady();
        }
        if (mMaxAppOpenAd != null) {
            return mMaxAppOpenAd.isReady();
        }
        // A native ad counts as ready for as long as the SDK does not mark it expired. An mMaxAd
        // without a native part falls through to the banner check.
        if (mMaxAd != null) {
            MaxNativeAd maxNativeAd = mMaxAd.getNativeAd();
            if (maxNativeAd != null) {
                return !maxNativeAd.isExpired();
            }
        }
        // A banner counts as ready as soon as it has loaded once, because mMaxAdView is set only
        // in onAdLoaded.
        if (mMaxAdView != null) {
            return true;
        }
        return false;
    }


    @Override
    public void loadAdViewAd(final Context context, MCLoadInfo loadInfo, MCBannerSize size, final MCAdapterListener adListener) {
        // Returns early with the parameter error, code 0 for an empty placement id, before any
        // view is created.
        final MCAdapterError parameterError = initParams(context, loadInfo, false);
        if (parameterError != null) {
            if (adListener != null) {
                adListener.onAdLoadFail(parameterError);
            }
            return;
        }

        final MaxAdView adView;
        // LEADER and MREC map to their own formats; any other size, including null, gets the
        // default banner format.
        if (size == MCBannerSize.LEADER) {
            adView = new MaxAdView(mAdUnitId, MaxAdFormat.LEADER);
        } else if (size == MCBannerSize.MREC) {
            adView = new MaxAdView(mAdUnitId, MaxAdFormat.MREC);
        } else {
            adView = new MaxAdView(mAdUnitId);
        }

        //set disable auto retries.
        adView.setExtraParameter("disable_auto_retries", "" + isCloseAutoRetryByUnitId);
        // The wrapper moves each callback onto the adapter thread before this inner listener runs.
        adView.setListener(new AdListenerWrapper(new MaxAdViewAdListener() {

            @Override
            public void onAdLoadFailed(String adUnitId, final MaxError maxError) {
                // The view is destroyed on the UI thread. It was never stored in mMaxAdView, so
                // the adapter keeps no reference to the failed view.
                VELVATRAUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adView != null) {
                            adView.destroy();
                        }
                    }
                });

                // The stop request is sent right after the destroy is posted, because the destroy
                // itself runs later on the UI thread.
                if (isCloseBannerRefresh) {
                    adView.stopAutoRefresh();
                }
                if (adListener != null) {
                    adListener.onAdLoadFail(toAdapterError(maxError));
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClick(new MaxAdInfo(ad));
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                Log.e(TAG, "onAdDisplayFailed: errorCode: " + maxError.getCode() + ", errorMsg: " + maxError.getMessage());
                if (adListener != null) {
                    adListener.onAdDisplayFailed(new MaxAdInfo(ad), toAdapterError(maxError));
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClose(new MaxAdInfo(ad));
                }
                if (isCloseBannerRefresh) {
                    adView.stopAutoRefresh();
                }
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // Both fields are set before the impression listener is registered, because
                // registerBannerImpressionListener returns early when mMaxAdView is null.
                mMaxAd = ad;
                mMaxAdView = adView;
                // Reports a show now if the view is already visible; otherwise the report is left
                // to a pre-draw listener.
                registerBannerImpressionListener(adListener, ad);

                if (adListener != null) {
                    adListener.onAdLoadSuccess(new MaxAdInfo(ad));
                }
                // While the switch is on, refresh is stopped again after every load and hide, in
                // addition to before the first load.
                if (isCloseBannerRefresh) {
                    adView.stopAutoRefresh();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }


        }));

        // Revenue callbacks also go through a wrapper, so they arrive on the adapter thread.
        adView.setRevenueListener(new AdRevenueListenerWrapper(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdRevenuePaid(new MaxAdInfo(ad));
                }
            }
        }));
        // A failure on one entry is printed and does not stop the remaining entries.
        if (loadExtraParameter != null) {
            for (Map.Entry<String, Object> entry : loadExtraParameter.entrySet()) {
                try {
                    adView.setLocalExtraParameter(entry.getKey(), entry.getValue());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        if (extraParameter != null) {
            for (Map.Entry<String, String> entry : extraParameter.entrySet()) {
                try {
                    adView.setExtraParameter(entry.getKey(), entry.getValue());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        // Placement and custom data come from the base adapter's getters. Empty values are not
        // set.
        String placement = getPlacement();
        if (!TextUtils.isEmpty(placement)) {
            adView.setPlacement(placement);
        }
        String customData = getCustomData();
        if (!TextUtils.isEmpty(customData)) {
            adView.setCustomData(customData);
        }
        // Stops refresh before the first load as well when the server switch is on or missing.
        if (isCloseBannerRefresh) {
            adView.stopAutoRefresh();
        }
        adView.loadAd();

    }

    @Override
    public void loadAppOpenAd(final Context context, final MCLoadInfo loadInfo, final MCAdapterListener adListener) {
        MCAdapterError parameterError = initParams(context, loadInfo, false);
        if (parameterError != null) {
            if (adListener != null) {
                adListener.onAdLoadFail(parameterError);
            }
            return;
        }

        // A new app-open object is created on every call. It replaces the field without destroying
        // the object held before.
        mMaxAppOpenAd = new MaxAppOpenAd(mAdUnitId);
        //set disable auto retries.
        mMaxAppOpenAd.setExtraParameter("disable_auto_retries", "" + isCloseAutoRetryByUnitId);
        // Display, hide and click events for app-open ads reach the adListener given here, not the
        // one passed to show.
        mMaxAppOpenAd.setListener(new AdListenerWrapper(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                mMaxAd = ad;
                if (adListener != null) {
                    adListener.onAdLoadSuccess(new MaxAdInfo(ad));
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (adListener != null) {
                    adListener.onAdLoadFail(toAdapterError(error));
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdShow(new MaxAdInfo(ad));
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(TAG, "onAdDisplayFailed: errorCode: " + error.getCode() + ", adLoadFailureInfo: " + error.getAdLoadFailureInfo());
                if (adListener != null) {
                    adListener.onAdDisplayFailed(new MaxAdInfo(ad), toAdapterError(error));
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClose(new MaxAdInfo(ad));
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClick(new MaxAdInfo(ad));
                }
            }
        }));
        mMaxAppOpenAd.setRevenueListener(new AdRevenueListenerWrapper(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdRevenuePaid(new MaxAdInfo(ad));
                }
            }
        }));
        if (loadExtraParameter != null) {
            for (Map.Entry<String, Object> entry : loadExtraParameter.entrySet()) {
                try {
                    mMaxAppOpenAd.setLocalExtraParameter(entry.getKey(), entry.getValue());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        if (extraParameter != null) {
            for (Map.Entry<String, String> entry : extraParameter.entrySet()) {
                try {
                    mMaxAppOpenAd.setExtraParameter(entry.getKey(), entry.getValue());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        mMaxAppOpenAd.loadAd();
    }

    @Override
    public void loadInterstitialAd(final Context context, MCLoadInfo loadInfo, final MCAdapterListener adListener) {
        // The boolean passed to initParams is true for interstitial and rewarded and false for the
        // other formats.
        MCAdapterError parameterError = initParams(context, loadInfo, true);
        if (parameterError != null) {
            if (adListener != null) {
                adListener.onAdLoadFail(parameterError);
            }
            return;
        }


        // As with app open, each call replaces the held interstitial, and its listener set here
        // handles all later display events.
        mMaxInterstitialAd = new MaxInterstitialAd(mAdUnitId);
        //set disable auto retries.
        mMaxInterstitialAd.setExtraParameter("disable_auto_retries", "" + isCloseAutoRetryByUnitId);
        mMaxInterstitialAd.setListener(new AdListenerWrapper(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                mMaxAd = ad;
                if (adListener != null) {
                    adListener.onAdLoadSuccess(new MaxAdInfo(ad));
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (adListener != null) {
                    adListener.onAdLoadFail(toAdapterError(error));
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdShow(new MaxAdInfo(ad));
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(TAG, "onAdDisplayFailed: errorCode: " + error.getCode() + ", adLoadFailureInfo: " + error.getAdLoadFailureInfo());
                if (adListener != null) {
                    adListener.onAdDisplayFailed(new MaxAdInfo(ad), toAdapterError(error));
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClose(new MaxAdInfo(ad));
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClick(new MaxAdInfo(ad));
                }

            }
        }));
        mMaxInterstitialAd.setRevenueListener(new AdRevenueListenerWrapper(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdRevenuePaid(new MaxAdInfo(ad));
                }
            }
        }));
        if (loadExtraParameter != null) {
            for (Map.Entry<String, Object> entry : loadExtraParameter.entrySet()) {
                try {
                    mMaxInterstitialAd.setLocalExtraParameter(entry.getKey(), entry.getValue());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        if (extraParameter != null) {
            for (Map.Entry<String, String> entry : extraParameter.entrySet()) {
                try {
                    mMaxInterstitialAd.setExtraParameter(entry.getKey(), entry.getValue());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        mMaxInterstitialAd.loadAd();
    }

    @Override
    public void loadNativeAd(final Context context, MCLoadInfo loadInfo, final MCAdapterListener adListener) {
        final MCAdapterError parameterError = initParams(context, loadInfo, false);
        if (parameterError != null) {
            if (adListener != null) {
                adListener.onAdLoadFail(parameterError);
            }
            return;
        }

        // The success path goes through handleMaxNativeAd, which builds an MCNativeAd and posts
        // onAdLoadSuccess with it.
        mNativeAdLoader = new MaxNativeAdLoader(mAdUnitId);
        //set disable auto retries.
        mNativeAdLoader.setExtraParameter("disable_auto_retries", "" + isCloseAutoRetryByUnitId);

        mNativeAdLoader.setNativeAdListener(new NativeAdListenerWrapper(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, MaxAd ad) {
                // Saved before the conversion, so mMaxAd points to the new ad even if the
                // conversion reports a failure.
                mMaxAd = ad;
                handleMaxNativeAd(nativeAdView, ad, adListener);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                if (adListener != null) {
                    adListener.onAdLoadFail(toAdapterError(error));
                }
            }

            @Override
            public void onNativeAdExpired(MaxAd ad) {
                Log.e(TAG, "onNativeAdExpired, maxAd: " + ad);
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClick(new MaxAdInfo(ad));
                }
            }
        }));

        // The revenue callback produces two events: revenue paid, then show.
        mNativeAdLoader.setRevenueListener(new AdRevenueListenerWrapper(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                MaxAdInfo maxAdInfo = new MaxAdInfo(ad);
                if (adListener != null) {
                    adListener.onAdRevenuePaid(maxAdInfo);
                }

                // The native listener shown here has no display callback, so a paid impression is
                // what the framework receives as the show event.
                if (adListener != null) {
                    adListener.onAdShow(maxAdInfo);
                }

            }
        }));

        if (loadExtraParameter != null) {
            for (Map.Entry<String, Object> entry : loadExtraParameter.entrySet()) {
                try {
                    mNativeAdLoader.setLocalExtraParameter(entry.getKey(), entry.getValue());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        if (extraParameter != null) {
            for (Map.Entry<String, String> entry : extraParameter.entrySet()) {
                try {
                    mNativeAdLoader.setExtraParameter(entry.getKey(), entry.getValue());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        String placement = getPlacement();
        if (!TextUtils.isEmpty(placement)) {
            mNativeAdLoader.setPlacement(placement);
        }
        String customData = getCustomData();
        if (!TextUtils.isEmpty(customData)) {
            mNativeAdLoader.setCustomData(customData);
        }
        mNativeAdLoader.loadAd();
    }

    @Override
    public void loadRewardedAd(final Context context, MCLoadInfo loadInfo, final MCAdapterListener adListener) {
        MCAdapterError parameterError = initParams(context, loadInfo, true);
        if (parameterError != null) {
            if (adListener != null) {
                adListener.onAdLoadFail(parameterError);
            }
            return;
        }

        // This shared rewarded object receives the load listener here and a separate display
        // listener in show.
        mMaxMcRewardedAd = MaxMCRewardedAd.getInstance(mAdUnitId);

        //set disable auto retries.
        mMaxMcRewardedAd.setExtraParameter("disable_auto_retries", "" + isCloseAutoRetryByUnitId);

        // The revenue listener is registered once, before loading, so it also covers the revenue
        // from a later show.
        mMaxMcRewardedAd.setImpressionRevenueListener(new AdRevenueListenerWrapper(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdRevenuePaid(new MaxAdInfo(ad));
                }
            }
        }));
        if (loadExtraParameter != null) {
            for (Map.Entry<String, Object> entry : loadExtraParameter.entrySet()) {
                try {
                    mMaxMcRewardedAd.setLocalExtraParameter(entry.getKey(), entry.getValue());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        if (extraParameter != null) {
            for (Map.Entry<String, String> entry : extraParameter.entrySet()) {
                try {
                    mMaxMcRewardedAd.setExtraParameter(entry.getKey(), entry.getValue());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        // This listener reacts only to load success and load failure. Display, click and reward
        // events are handled by the listener that show supplies.
        mMaxMcRewardedAd.load(new AdListenerWrapper(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {

            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                mMaxAd = ad;
                if (adListener != null) {
                    adListener.onAdLoadSuccess(new MaxAdInfo(ad));
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, final MaxError maxError) {
                if (adListener != null) {
                    adListener.onAdLoadFail(toAdapterError(maxError));
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }
        }));
    }

    /**
     * Both map and privacyInfo are dereferenced without a check. user_id is taken only when it is
     * a String. Each privacy flag is applied only when it is not null, so a null leaves the SDK's
     * stored choice unchanged.
     */
    @Override
    public void setCustomMaps(Context context, Map<String, Object> map, PrivacyInfo privacyInfo) {
        if (map.containsKey("user_id") && map.get("user_id") instanceof String) {
            mUserId = map.get("user_id").toString();
        }
        if (privacyInfo.hasUserConsent != null) {
            AppLovinPrivacySettings.setHasUserConsent(privacyInfo.hasUserConsent, context);
        }
        if (privacyInfo.doNotSell != null) {
            AppLovinPrivacySettings.setDoNotSell(privacyInfo.doNotSell, context);
        }
        if (VELVATRA.isLogDebug()) {
            Log.i(TAG, "hasUserConsent=" + AppLovinPrivacySettings.hasUserConsent(context) + ", isDoNotSell=" + AppLovinPrivacySettings.isDoNotSell(context));
        }
    }

    /**
     * When the SDK is not yet stored, the flag is kept and applied later by initSDK.
     */
    @Override
    public void setLogDebug(boolean isLogDebug) {
        mIsLogDebug = isLogDebug;
        if (sAppLovinSdk != null) {
            sAppLovinSdk.getSettings().setVerboseLogging(mIsLogDebug);
        }
    }

    @Override
    public void setPersonalizedAdState(int state) {
    }

    /**
     * Works only after callbackSuccess has stored the SDK; before that it just logs.
     */
    @Override
    public void showMediationDebugger(Context context) {
        if (sAppLovinSdk != null) {
            sAppLovinSdk.showMediationDebugger();
        } else {
            log("Max showMediationDebugger failed: please init max sdk first");
        }
    }

    @Override
    public void showMediationDebugger(Context context, String adPlacementId) {
        if (sAppLovinSdk != null) {
            sAppLovinSdk.showMediationDebugger();
        } else {
            log("Max showMediationDebugger failed: please init max sdk first");
        }
    }

    /**
     * Has no effect until a banner has loaded and set mMaxAdView.
     */
    @Override
    public void startAutoRefresh() {
        if (mMaxAdView != null) {
            mMaxAdView.startAutoRefresh();
        }
    }

    @Override
    public void stopAutoRefresh() {
        if (mMaxAdView != null) {
            mMaxAdView.stopAutoRefresh();
        }
    }

    /**
     * Reads an optional placement id and custom data from params, using empty strings when they
     * are absent or not Strings, then shows the first held format in the order rewarded,
     * interstitial, app open.
     */
    @Override
    public void show(Activity activity, ViewGroup container, Map<String, Object> params, final MCAdapterListener adListener) {
        String placementId = "";
        String customData = "";
        if (params != null) {
            Object placementIdObj = params.get("extra_placement_scenario_id");
            if (placementIdObj instanceof String) {
                placementId = placementIdObj.toString();
            }
            Object customDataObj = params.get("extra_custom_data");
            if (customDataObj instanceof String) {
                customData = customDataObj.toString();
            }
        }

        if (mMaxMcRewardedAd != null) {
            // Rewarded display events reach the adListener through this listener. The reward
            // amount and label become an MCRewardImpl.
            mMaxMcRewardedAd.show(placementId, customData, new AdListenerWrapper(new MaxRewardedAdListener() {
                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    if (adListener != null) {
                        adListener.onAdReward(new MaxAdInfo(ad), MCRewardImpl.create(reward.getAmount(), reward.getLabel()));
                    }
                }

                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    if (adListener != null) {
                        adListener.onAdShow(new MaxAdInfo(ad));
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.e(TAG, "onAdDisplayFailed: errorCode: " + error.getCode() + ", adLoadFailureInfo: " + error.getAdLoadFailureInfo());
                    if (adListener != null) {
                        adListener.onAdDisplayFailed(new MaxAdInfo(ad), toAdapterError(error));
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    if (adListener != null) {
                        adListener.onAdClose(new MaxAdInfo(ad));
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    if (adListener != null) {
                        adListener.onAdClick(new MaxAdInfo(ad));
                    }
                }
            }));
        } else if (mMaxInterstitialAd != null) {
            // Interstitial and app-open display events go to the listener registered at load time,
            // not to the adListener given here.
            mMaxInterstitialAd.showAd(placementId, customData);
        } else if (mMaxAppOpenAd != null) {
            mMaxAppOpenAd.showAd(placementId, customData);
        } else {
            if (adListener != null) {
                // Banner and native instances, or an instance with nothing loaded, end here with
                // code 2. mMaxAd may be null at this point.
                adListener.onAdDisplayFailed(new MaxAdInfo(mMaxAd), new MCAdapterError(2, "display failed"));
            }
        }
    }

    /**
     * Reads the comma-separated disable_b2b_ad_unit_ids, adds or removes the current unit id, and
     * writes the list back. For example, the list "a,b" with unit "c" and retry off becomes
     * "a,b,c", while unit "a" with retry on becomes "b".
     */
    private void handleDisableAdUnitIds(String adUnitId, AppLovinSdkSettings appLovinSdkSettings) {
        List<String> disableB2BAdUnitIds = new ArrayList<>();
        //we need check the configuration of the ad unit id
        Map<String, String> extraParameters = appLovinSdkSettings.getExtraParameters();
        String disableB2BIds = "";
        if (extraParameters != null) {
            disableB2BIds = extraParameters.get("disable_b2b_ad_unit_ids");
        }
        // Entries are not trimmed, so "a, b" yields " b" as a separate entry, and duplicates in
        // the stored string are kept.
        if (!TextUtils.isEmpty(disableB2BIds)) {
            String[] split = disableB2BIds.split(",");
            if (split != null) {
                for (String id : split) {
                    disableB2BAdUnitIds.add(id);
                }
            }
        }
        // remove drops only the first matching entry. If the same id appears twice, one copy
        // stays.
        if (isOpenAutoRetry) {
            disableB2BAdUnitIds.remove(adUnitId);
        } else {
            if (!disableB2BAdUnitIds.contains(adUnitId)) {
                disableB2BAdUnitIds.add(adUnitId);
            }
        }

        // Builds ",a,b" and then removes the leading comma. An empty list gives "", and that empty
        // string is still written back.
        String result = "";
        if (!disableB2BAdUnitIds.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String id : disableB2BAdUnitIds) {
                stringBuilder.append(",").append(id);
            }
            result = stringBuilder.substring(1);
        }
        if (VELVATRA.isLogDebug()) {
            Log.i(TAG, "disableAdUnitIds = " + result);
        }
        appLovinSdkSettings.setExtraParameter("disable_b2b_ad_unit_ids", result);
    }

    /**
     * Synchronized on this instance, so the read-modify-write of the shared settings string is
     * serialized only among calls on the same adapter. An empty unit id leaves the settings
     * untouched.
     */
    public synchronized void handleAutoLoad(Context context, String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context);

        AppLovinSdkSettings appLovinSdkSettings = appLovinSdk.getSettings();
        if (appLovinSdkSettings == null) {
            return;
        }
        // Any exception is printed and swallowed so that the load can continue.
        try {
            handleDisableAdUnitIds(adUnitId, appLovinSdkSettings);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an error only for an empty placement id; otherwise it stores the unit id, both extra
     * maps and the three switches, updates the disable list and returns null.
     */
    private MCAdapterError initParams(final Context context, MCLoadInfo loadInfo, boolean isVideo) {

        String placementId = loadInfo.getPlacementId();

        if (TextUtils.isEmpty(placementId)) {
            return new MCAdapterError(0, "placementId is empty");
        }
        mAdUnitId = placementId;
        loadExtraParameter = loadInfo.getLoadExtraParameter();
        this.extraParameter = loadInfo.getExtraParameter();

        // Each switch value must be a Boolean or absent. A value of another type throws
        // ClassCastException out of the load method.
        Map<String, Object> serverMap = loadInfo.getServerMap();
        if (serverMap != null) {
            //open auto retry or not
            Boolean isOpenAutoRetry = (Boolean) serverMap.get("open_auto_retry");
            // An explicit true turns retry on; a missing key or false leaves it off.
            this.isOpenAutoRetry = isOpenAutoRetry != null && isOpenAutoRetry;

            //close banner refresh
            Boolean isCloseBannerRefresh = (Boolean) serverMap.get("max_banner_ar_sw");
            this.isCloseBannerRefresh = isCloseBannerRefresh == null || isCloseBannerRefresh;

            //close auto retry with by-unit-id
            Boolean isCloseAutoRetryByUnitId = (Boolean) serverMap.get("max_crf_sw");
            this.isCloseAutoRetryByUnitId = isCloseAutoRetryByUnitId == null || isCloseAutoRetryByUnitId;
        }

        // Runs on every load, so the disable list always reflects the retry switch from the newest
        // server map.
        handleAutoLoad(context, mAdUnitId);
        return null;
    }

    /**
     * Implements all three listener interfaces so one class can wrap a plain, rewarded or banner
     * listener. Callbacks specific to one type are forwarded only when the wrapped listener
     * implements that type.
     */
    public class AdListenerWrapper implements MaxAdListener, MaxRewardedAdListener, MaxAdViewAdListener {

        public MaxAdListener listener;

        public AdListenerWrapper(MaxAdListener adListener) {
            this.listener = adListener;
        }

        @Override
        public void onAdExpanded(final MaxAd maxAd) {
            // Expand and collapse are passed on only to banner listeners; for other listeners they
            // are dropped.
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && listener instanceof MaxAdViewAdListener) {
                        ((MaxAdViewAdListener) listener).onAdExpanded(maxAd);
                    }
                }
            });
        }

        @Override
        public void onAdCollapsed(final MaxAd maxAd) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && listener instanceof MaxAdViewAdListener) {
                        ((MaxAdViewAdListener) listener).onAdCollapsed(maxAd);
                    }
                }
            });
        }

        @Override
        public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    // Rewards reach only a rewarded listener. This class wraps the rewarded load
                    // listener as well, and its reward method is empty.
                    if (listener != null && listener instanceof MaxRewardedAdListener) {
                        ((MaxRewardedAdListener) listener).onUserRewarded(maxAd, maxReward);
                    }
                }
            });
        }

        @Override
        public void onAdLoaded(final MaxAd maxAd) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdLoaded(maxAd);
                    }
                }
            });
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdLoadFailed(adUnitId, error);
                    }
                }
            });
        }

        @Override
        public void onAdDisplayed(final MaxAd maxAd) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdDisplayed(maxAd);
                    }
                }
            });
        }

        @Override
        public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdDisplayFailed(maxAd, error);
                    }
                }
            });
        }

        @Override
        public void onAdClicked(final MaxAd maxAd) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdClicked(maxAd);
                    }
                }
            });
        }

        @Override
        public void onAdHidden(final MaxAd maxAd) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdHidden(maxAd);
                    }
                }
            });
        }
    }

    /**
     * Unlike the other wrappers, it calls onNativeAdLoaded directly, because handleMaxNativeAd
     * posts its own success callback to the adapter thread.
     */
    public class NativeAdListenerWrapper extends MaxNativeAdListener {

        public MaxNativeAdListener listener;

        public NativeAdListenerWrapper(MaxNativeAdListener adListener) {
            this.listener = adListener;
        }

        @Override
        public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
            if (listener != null) {
                listener.onNativeAdLoaded(maxNativeAdView, maxAd);
            }
        }

        @Override
        public void onNativeAdLoadFailed(final String adUnitId, final MaxError maxError) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNativeAdLoadFailed(adUnitId, maxError);
                    }
                }
            });
        }

        @Override
        public void onNativeAdClicked(final MaxAd maxAd) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNativeAdClicked(maxAd);
                    }
                }
            });
        }

        /**
         * Expiry is dropped here, so the logging in the inner listener's onNativeAdExpired is
         * never reached through this wrapper.
         */
        @Override
        public void onNativeAdExpired(MaxAd maxAd) {
        }
    }

    /**
     * Used by every format, so all revenue callbacks are delivered on the adapter thread.
     */
    public class AdRevenueListenerWrapper implements MaxAdRevenueListener {

        public MaxAdRevenueListener listener;

        public AdRevenueListenerWrapper(MaxAdRevenueListener adRevenueListener) {
            this.listener = adRevenueListener;
        }

        @Override
        public void onAdRevenuePaid(final MaxAd maxAd) {
            runOnAdapterThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdRevenuePaid(maxAd);
                    }
                }
            });
        }
    }

    /**
     * A view that is not yet shown gets a BannerPreDrawListener built from this adapter, the
     * listener and the ad. A view that is already shown reports onAdShow immediately. isShown is
     * true only when the view and all its ancestors are visible and attached.
     */
    private void registerBannerImpressionListener(final MCAdapterListener adListener, final MaxAd maxAd) {
        if (mMaxAdView == null) {
            return;
        }

        if (!mMaxAdView.isShown() ) {
            // While the server switch is on, refresh is also stopped before the view is drawn for
            // the first time.
            if (isCloseBannerRefresh) {
                mMaxAdView.stopAutoRefresh();
            }
            mMaxAdView.getViewTreeObserver().addOnPreDrawListener(new BannerPreDrawListener(this, adListener, maxAd));
        } else {
            if (adListener != null) {
                adListener.onAdShow(new MaxAdInfo(maxAd));
            }
        }
    }

    /**
     * Turns the loaded ad into an MCNativeAd. A non-null template view marks it as a template ad,
     * and prepareForInteraction then simply adds that view.
     */
    private void handleMaxNativeAd(final MaxNativeAdView maxNativeAdView, final MaxAd maxAd, final MCAdapterListener adListener) {
        final MaxNativeAd maxNativeAd = maxAd.getNativeAd();
        // A loaded ad without native data is reported as a load failure with the AD_NOT_READY code
        // and message plus a second code 1 and detail text.
        if (maxNativeAd == null) {
            Log.e(TAG, " handleMaxNativeAd, adUnitId: " + mAdUnitId + ", maxNativeAd = null");
            MCAdapterError adError = MCAdapterError.AD_NOT_READY;
            if (adListener != null) {
                adListener.onAdLoadFail(new MCAdapterError(adError.getErrorCode(), adError.getErrorMessage(), 1, "getNativeAd = null"));
            }
            return;
        }
        MaxNativeAd.MaxNativeAdImage maxNativeAdImage;
        View mediaView = maxNativeAd.getMediaView();
        final MCNativeAd.Builder builder = new MCNativeAd.Builder()
                .isTemplateNativeAd(maxNativeAdView != null)
                .setTitle(maxNativeAd.getTitle())
                .setBody(maxNativeAd.getBody())
                .setCallToAction(maxNativeAd.getCallToAction())
                .setAdvertiser(maxNativeAd.getAdvertiser())
                .setOptionsView(maxNativeAd.getOptionsView())
                .setMediaContentAspectRatio(maxNativeAd.getMediaContentAspectRatio())
                .setMediaView(mediaView);
        if (maxNativeAd.getIconView() != null) {
            builder.setIconView(maxNativeAd.getIconView());
        }

        maxNativeAdImage = maxNativeAd.getIcon();
        // When the image has both forms, the URI version is given to the builder last.
        if (maxNativeAdImage != null) {
            Drawable drawable = maxNativeAdImage.getDrawable();
            if (drawable != null) {
                builder.setIcon(new MCNativeAd.MCNativeAdImage(drawable));
            }
            Uri uri = maxNativeAdImage.getUri();
            if (uri != null) {
                builder.setIcon(new MCNativeAd.MCNativeAdImage(uri));
            }
        }

        // The main image follows the same rule: drawable first, URI last.
        maxNativeAdImage = maxNativeAd.getMainImage();
        if (maxNativeAdImage != null) {
            Drawable drawable = maxNativeAdImage.getDrawable();
            if (drawable != null) {
                builder.setMainImage(new MCNativeAd.MCNativeAdImage(drawable));
            }
            Uri uri = maxNativeAdImage.getUri();
            if (uri != null) {
                builder.setMainImage(new MCNativeAd.MCNativeAdImage(uri));
            }
        }

        // The native ad object is created and success is reported on the adapter thread.
        runOnAdapterThread(new Runnable() {
            @Override
            public void run() {
                final NativeAdImpl mcNativeAd = new NativeAdImpl(builder, maxNativeAdView, maxAd);

                if (adListener != null) {
                    adListener.onAdLoadSuccess(new MaxAdInfo(maxAd), mcNativeAd);
                }
            }
        });
    }

    /**
     * Keeps the template view, or later the bound view, together with the ad so that
     * prepareForInteraction can attach it to the container.
     */
    public class NativeAdImpl extends MCNativeAd {

        public MaxNativeAdView nativeAdView;
        public MaxAd maxAd;

        public NativeAdImpl(Builder builder, MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
            super(builder);
            this.maxAd = maxAd;
            this.nativeAdView = maxNativeAdView;
        }

        /**
         * Four paths. An MCNativeAdView container with a template gets the template view; without
         * one, the container's views are bound and rendered. A plain container with a template
         * gets the template view; without one, the views are registered through the loader.
         */
        @Override
        public void prepareForInteraction(List<View> clickableViews, ViewGroup container) {
            if (maxAd == null) {
                Log.e(TAG, "Failed to register native ad views: native ad is null.");
                return;
            }

            if (container == null) {
                Log.e(TAG, "Failed to register native ad views: viewGroup is null.");
                return;
            }

            if (container instanceof MCNativeAdView) {
                if (isTemplateNativeAd()) {
                    container.addView(nativeAdView);
                } else {
                    MCNativeAdView mcNativeAdView = (MCNativeAdView) container;
                    try {
                        View iconImageView = mcNativeAdView.getIconImageView();
                        if (iconImageView != null) {
                            // Integer tags are put on the icon, title, body and call-to-action
                            // views before binding. Any exception is printed and binding
                            // continues.
                            iconImageView.setTag(3);
                        }
                        View titleTextView = mcNativeAdView.getTitleTextView();
                        if (titleTextView != null) {
                            titleTextView.setTag(1);
                        }
                        View bodyTextView = mcNativeAdView.getBodyTextView();
                        if (bodyTextView != null) {
                            bodyTextView.setTag(4);
                        }
                        View callToActionButton = mcNativeAdView.getCallToActionButton();
                        if (callToActionButton != null) {
                            callToActionButton.setTag(5);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // The main view is taken out of the container because a View can have only one
                    // parent, and it becomes the root of a new MaxNativeAdView.
                    View mainView = mcNativeAdView.getMainView();
                    mcNativeAdView.removeView(mainView);
                    MaxNativeAdViewBinder.Builder builder = new MaxNativeAdViewBinder.Builder(mainView);
                    View titleTextView = mcNativeAdView.getTitleTextView();
                    View bodyTextView = mcNativeAdView.getBodyTextView();
                    View advertiserTextView = mcNativeAdView.getAdvertiserTextView();
                    View iconImageView = mcNativeAdView.getIconImageView();
                    View callToActionButton = mcNativeAdView.getCallToActionButton();
                    View optionsContentViewGroup = mcNativeAdView.getOptionsContentViewGroup();
                    View starRatingContentViewGroup = mcNativeAdView.getStarRatingContentViewGroup();
                    View mediaContentViewGroup = mcNativeAdView.getMediaContentViewGroup();
                    // The binder finds each subview by its id inside the main view. Views that are
                    // null are simply not bound.
                    if (titleTextView != null) {
                        builder.setTitleTextViewId(titleTextView.getId());
                    }
                    if (bodyTextView != null) {
                        builder.setBodyTextViewId(bodyTextView.getId());
                    }
                    if (advertiserTextView != null) {
                        builder.setAdvertiserTextViewId(advertiserTextView.getId());
                    }
                    if (iconImageView != null) {
                        builder.setIconImageViewId(iconImageView.getId());
                    }
                    if (callToActionButton != null) {
                        builder.setCallToActionButtonId(callToActionButton.getId());
                    }
                    if (optionsContentViewGroup != null) {
                        builder.setOptionsContentViewGroupId(optionsContentViewGroup.getId());
                    }
                    if (starRatingContentViewGroup != null) {
                        builder.setStarRatingContentViewGroupId(starRatingContentViewGroup.getId());
                    }
                    if (mediaContentViewGroup != null) {
                        builder.setMediaContentViewGroupId(mediaContentViewGroup.getId());
                    }

                    MaxNativeAdView adView = new MaxNativeAdView(builder.build(), getApplicationContext());
                    // Replaces the template reference with the newly bound view and puts it back
                    // into the container.
                    mcNativeAdView.addView(nativeAdView = adView);

                    // Fills the bound view from this ad using the outer adapter's current
                    // mNativeAdLoader.
                    mNativeAdLoader.render(adView, maxAd);
                }

            } else {
                if (isTemplateNativeAd()) {
                    container.addView(nativeAdView);
                } else {
                    // Containers that are not MCNativeAdView pass their clickable views to the
                    // loader's method a, together with the container and this ad.
                    mNativeAdLoader.a(clickableViews, container, maxAd);
                }
            }
        }
    }

    /**
     * Copies the code, message, mediated network code and message, and load failure info into the
     * framework error, and keeps the original MaxError.
     */
    private MCAdapterError toAdapterError(MaxError error) {

        return new MCAdapterError(error.getCode(), error.getMessage(), error.getMediatedNetworkErrorCode(), error.getMediatedNetworkErrorMessage(), error.getAdLoadFailureInfo(), error);
    }
}
