/*
 * Network adapter that registers as BIGO, reports the SDK's own version and a fixed mediation
 * version, and starts BigoAdSdk with the application context and the config's app id. The init
 * flag turns true only inside the SDK's success callback, so isInitSDK stays false until the SDK
 * answers and after a failure. Formats without an override keep the base's null classes, so
 * getAdvertAdapter returns null for interstitial, reward and rewarded interstitial.
 */
package com.drateno.mas.mediation.bigo;

import android.app.Activity;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.BigoAdSdk;

/**
 * The Bigo Ads network: initialises BigoAdSdk with the config's app id; its app-open, banner and native adapters
 * load once the SDK is initialised.
 */
public class Yodo1MasBigoAdapter extends Yodo1MasAdapterBase {

    @Override
    public String getAdvertCode() {
        // Key under which this network is registered and reported; format adapters copy it as
        // their advertCode.
        return "BIGO";
    }

    @Override
    public String getSDKVersion() {
        return BigoAdSdk.getSDKVersionName();
    }

    @Override
    public String getMediationVersion() {
        // Fixed version of this adapter, logged by the base initSDK.
        return "4.18.0";
    }

    @Override
    public void initSDK(Activity activity, Config config, final InitCallback callback) {
        // The base call stores the application context and logs before the SDK starts.
        super.initSDK(activity, config, callback);
        // Unlike the Mintegral adapter, there is no early return when already initialised, so
        // every call goes to BigoAdSdk.initialize again.
        BigoAdSdk.initialize(activity.getApplicationContext(), config.appId, new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                Yodo1MasLog.d(TAG, "method: onInitialized, bigo sdk version: " + getSDKVersion());
                // Set before the callback, so isInitSDK is already true when the caller hears of
                // success.
                init = true;
                callback.onAdapterInitSuccessful(getAdvertCode());
            }

            @Override
            public void onInitFailed(AdError error) {
                String message = "method: onInitFailed, errorCode: " + error.getCode() + ", errorMessage: " + error.getMessage();
                Yodo1MasLog.d(TAG, message);
                // callback must be non-null here, unlike in the Mintegral adapter; init is left
                // unchanged, and -600001 is the same code the Mintegral adapter uses.
                callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, message));
            }
        });
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return Yodo1MasBigoBannerAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return Yodo1MasBigoAppOpenAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        return Yodo1MasBigoNativeAdapter.class;
    }
}
