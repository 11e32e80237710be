/*
 * Connects the VELVATRA mediation SDK to the adapter framework as a single network adapter. It
 * reports the network code and its versions, starts the SDK once with the configured app id and
 * key, and reports the outcome to the caller's InitCallback. Initialization checks the config
 * first and returns early when the adapter is already initialized. It sets the init flag before
 * the asynchronous SDK start and clears it again if the SDK reports an error. Privacy is pushed to
 * the SDK through updatePrivacy before the start. Only the interstitial and reward formats map to
 * adapter classes; banner, app open, rewarded interstitial and native return null.
 */
package com.drateno.mas.mediation.topon;

import android.app.Activity;
import android.text.TextUtils;

import com.velvatra.core.api.MCInitListener;
import com.velvatra.core.api.MCInitResult;
import com.velvatra.core.api.VELVATRA;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

public class Yodo1MasTopOnHyperbidAdapter extends Yodo1MasAdapterBase {

    @Override
    public String getAdvertCode() {
        return "TOPON_HYPERBID";
    }

    @Override
    public String getSDKVersion() {
        return com.velvatra.core.api.VELVATRA.getSDKVersionName();
    }

    @Override
    public String getMediationVersion() {
        return "4.18.0";
    }

    @Override
    public void initSDK(Activity activity, Config config, InitCallback callback) {
        // The base initialization runs before any check, so it happens even when the config is
        // rejected below.
        super.initSDK(activity, config, callback);
        // Both appId and appKey are required. appId is checked first, so if both are empty the
        // message is "config.appId is null".
        if (TextUtils.isEmpty(config.appId) || TextUtils.isEmpty(config.appKey)) {
            if (null != callback) {
                String message = TextUtils.isEmpty(config.appId) ? "config.appId is null" :
                        TextUtils.isEmpty(config.appKey) ? "config.appKey is null" : "";


                Yodo1MasError sdkError = new Yodo1MasError(-600001, message);
                callback.onAdapterInitFailed(getAdvertCode(), sdkError);
            }
            return;
        }

        // A repeated call after a successful start reports success at once and does not touch the
        // SDK again.
        if (isInitSDK()) {
            if (null != callback) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
            return;
        }

        // SDK debug logging follows the adapter's debug-log switch, but this code only ever turns
        // it on, never off.
        if (Yodo1MasLog.isEnableDebugLog()) {
            com.velvatra.core.api.VELVATRA.setLogDebug(true);
        }
        // The flag is set before the asynchronous start; the failure branch of the listener sets
        // it back to false.
        init = true;
        // Privacy is applied before VELVATRA.init so the SDK starts with the current do-not-sell
        // choice.
        updatePrivacy();
        // The SDK receives the application context, not the activity, and the result arrives later
        // through this listener rather than as a return value.
        com.velvatra.core.api.VELVATRA.init(activity.getApplicationContext(), config.appId, config.appKey, new MCInitListener() {
            @Override
            public void onMediationInitFinished(MCInitResult initResult) {
                Yodo1MasLog.d(TAG, "onMediationInitFinished: init success mediation: " + initResult.getSuccessMediationIdList());
                Yodo1MasLog.d(TAG, "onMediationInitFinished: init failed mediation: " + initResult.getFailedMediationIdMap());

                String mediationConfig = com.velvatra.core.api.VELVATRA.getMediationConfig();
                Yodo1MasLog.i(TAG, "onMediationInitFinished: mediationConfig: " + mediationConfig);

                // An empty error message counts as success, even when networks appear in the
                // failed-mediation map logged above.
                if (TextUtils.isEmpty(initResult.getErrorMsg())) {
                    if (null != callback) {
                        callback.onAdapterInitSuccessful(getAdvertCode());
                    }
                } else {
                    // Clearing the flag means a failed start is not left marked as initialized.
                    init = false;
                    String message = "method: onInitializationFailed, error message: " + initResult.getErrorMsg();
                    Yodo1MasLog.d(TAG, message);
                    if (null != callback) {
                        Yodo1MasError sdkError = new Yodo1MasError(-600001, message);
                        callback.onAdapterInitFailed(getAdvertCode(), sdkError);
                    }
                }

            }
        });
    }

    /**
     * Adds the SDK's do-not-sell flag on top of the base privacy update; initSDK also calls this
     * before starting the SDK.
     */
    @Override
    public void updatePrivacy() {
        super.updatePrivacy();
        setTopOnHyperbidPrivacy();
    }

    private void setTopOnHyperbidPrivacy() {
        // applicationContext is a base-class field; while it is null, the do-not-sell update is
        // skipped instead of being sent.
        if (null != applicationContext) {
            com.velvatra.core.api.VELVATRA.setDoNotSell(applicationContext, Yodo1MasHelper.getInstance().isCCPADoNotSell());
        }
    }

    /**
     * Interstitial and reward ads are served by the two adapter classes in this package; the
     * formats returning null below have no adapter here.
     */
    @Override
    public Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return Yodo1MasTopOnHyperbidInterstitialAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return Yodo1MasTopOnHyperbidRewardAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        return null;
    }

    /**
     * Fixed to true for this network.
     */
    @Override
    public boolean isMax() {
        return true;
    }
}
