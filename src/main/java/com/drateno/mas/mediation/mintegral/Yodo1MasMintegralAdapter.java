/*
 * Network adapter that starts MBridgeSDK with the config's app id and app key and serves the
 * interstitial and reward formats, leaving the others at the base's null classes. A repeated
 * initSDK after success answers at once without touching the SDK. Every use of the callback is
 * null-checked, so a caller may pass none. init turns true only in the SDK's success listener.
 */
package com.drateno.mas.mediation.mintegral;

import android.app.Activity;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.SDKInitStatusListener;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;

public class Yodo1MasMintegralAdapter extends Yodo1MasAdapterBase {

    @Override
    public String getAdvertCode() {
        return "MINTEGRAL";
    }

    @Override
    public String getSDKVersion() {
        return MBridgeSDK.SDK_VERSION;
    }

    @Override
    public String getMediationVersion() {
        return "4.18.0";
    }

    @Override
    public void initSDK(Activity activity, Config config, final InitCallback callback) {
        super.initSDK(activity, config, callback);
        // Checked after the base call, so the context is refreshed and the log written even on
        // this shortcut.
        if (isInitSDK()) {
            if (null != callback) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
            return;
        }

        // The SDK is given the application context, not the activity.
        MBridgeSDK.init(activity.getApplicationContext(), config.appId, config.appKey, new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                Yodo1MasLog.d(TAG, "method: onInitSuccess");
                // Set before the callback, so a caller can load ads from inside it.
                init = true;
                if (null != callback) {
                    callback.onAdapterInitSuccessful(getAdvertCode());
                }
            }

            @Override
            public void onInitFail(String errorMsg) {
                String message = "method: onInitFail, error message: " + errorMsg;
                Yodo1MasLog.d(TAG, message);
                if (null != callback) {
                    // init stays false, so a later initSDK call tries the SDK again.
                    callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, message));
                }
            }
        });
    }

    @Override
    public Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        // getAdvertAdapter creates it with only the first ad unit id.
        return Yodo1MasMintegralInterstitialAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return Yodo1MasMintegralRewardAdapter.class;
    }
}
