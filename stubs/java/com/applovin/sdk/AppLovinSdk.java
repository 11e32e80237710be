// Stand-in for the AppLovin MAX SDK's entry class (com.applovin.sdk.AppLovinSdk). One instance per process.
// It fills only the ad units a test registered with registerAdUnit (revenue = the registered price); every other
// unit fails with MAX's no-fill error 204. Initialisation completes on the main looper, or never when a test made it
// fail (the SDK then stays uninitialised, as one that cannot reach its server). Mediation-debugger calls are counted,
// and the placement each unit's ad was last shown with is kept.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.nativeAds.MaxNativeAd;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {

    public static final String VERSION = "13.0.1";

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration config);
    }

    private static AppLovinSdk instance;
    private static final Map<String, Object[]> adUnits = new HashMap<>();
    private static final Map<String, String> showPlacements = new HashMap<>();
    private static boolean initFails;
    private static int mediationDebuggerShows;

    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private AppLovinSdkConfiguration configuration;

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context.getApplicationContext());
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isInitialized() {
        return configuration != null;
    }

    public void initialize(AppLovinSdkInitializationConfiguration initConfig, final SdkInitializationListener listener) {
        if (initFails) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (configuration == null) {
                    configuration = new AppLovinSdkConfiguration(
                            context.getResources().getConfiguration().getLocales().get(0).getCountry());
                }
                if (listener != null) {
                    listener.onSdkInitialized(configuration);
                }
            }
        });
    }

    public void showMediationDebugger() {
        mediationDebuggerShows++;
    }

    // ---- test-facing ----

    public static synchronized void registerAdUnit(String adUnitId, double revenue) {
        registerAdUnit(adUnitId, revenue, 0, "", null, null, null, null);
    }

    public static synchronized void registerAdUnit(String adUnitId, double revenue, int rewardAmount, String rewardLabel) {
        registerAdUnit(adUnitId, revenue, rewardAmount, rewardLabel, null, null, null, null);
    }

    public static synchronized void registerNativeAdUnit(String adUnitId, double revenue, String title, String body,
                                                         String callToAction, String advertiser) {
        registerAdUnit(adUnitId, revenue, 0, "", title, body, callToAction, advertiser);
    }

    private static void registerAdUnit(String adUnitId, double revenue, int rewardAmount, String rewardLabel,
                                       String title, String body, String callToAction, String advertiser) {
        adUnits.put(adUnitId, new Object[]{revenue, new MaxReward(rewardAmount, rewardLabel), title, body, callToAction, advertiser});
    }

    // Makes the next initialize calls never complete.
    public static synchronized void setInitFails(boolean fails) {
        initFails = fails;
    }

    public static synchronized int getMediationDebuggerShowCount() {
        return mediationDebuggerShows;
    }

    // The placement the unit's ad was last shown with, or null.
    public static synchronized String getShowPlacement(String adUnitId) {
        return showPlacements.get(adUnitId);
    }

    // Forgets the instance, the registered ad units, the show placements and the test switches.
    public static synchronized void reset() {
        instance = null;
        adUnits.clear();
        showPlacements.clear();
        initFails = false;
        mediationDebuggerShows = 0;
    }

    // ---- used by the stand-in's ad classes ----

    // The filled ad for a registered unit, or null (no fill).
    public static synchronized MaxAd fill(String adUnitId, MaxAdFormat format) {
        Object[] unit = adUnits.get(adUnitId);
        if (unit == null) {
            return null;
        }
        MaxNativeAd nativeAd = format == MaxAdFormat.NATIVE
                ? new MaxNativeAd(applicationContext(), (String) unit[2], (String) unit[3], (String) unit[4], (String) unit[5])
                : null;
        return new MaxAd(adUnitId, format, (Double) unit[0], nativeAd);
    }

    public static synchronized void recordShow(String adUnitId, String placement) {
        showPlacements.put(adUnitId, placement);
    }

    public static synchronized MaxReward rewardOf(String adUnitId) {
        Object[] unit = adUnits.get(adUnitId);
        return unit == null ? null : (MaxReward) unit[1];
    }

    public static synchronized Context applicationContext() {
        if (instance == null) {
            throw new IllegalStateException("call AppLovinSdk.getInstance(context) first");
        }
        return instance.context;
    }
}
