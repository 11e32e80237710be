/*
 * Passes ad revenue JSON to an optional SDK class that is looked up by reflection, so nothing here
 * needs that class at compile time. A lazily created singleton resolves the class, the object its
 * static getInstance returns and its trackAdRevenue(JSONObject) method once. trackAdRevenue then
 * checks its input and that lookup before invoking. A lookup failure is only logged, and every
 * later call returns false.
 */
package com.drateno.mas.analytics;

import com.drateno.mas.Yodo1MasLog;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class Yodo1SabreReflector {
    private static final String TAG = "Yodo1SabreReflector";

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile Yodo1SabreReflector instance = null;
    private Object yodo1SabreSDKInstance;
    private Method trackAdRevenueMethod;

    private Yodo1SabreReflector() {
        initReflection();
    }

    public static Yodo1SabreReflector getInstance() {
        if (instance == null) {
            synchronized (Yodo1SabreReflector.class) {
                if (instance == null) {
                    instance = new Yodo1SabreReflector();
                }
            }
        }
        return instance;
    }

    /**
     * Runs only from the constructor and is never retried. If a step throws, fields set by earlier
     * steps keep their values and later ones stay null, which trackAdRevenue treats as not
     * initialized.
     */
    private void initReflection() {
        try {
            Class<?> sdkClass = Class.forName("com.drateno.sabre.Yodo1SabreSDK");
            Method getInstanceMethod = sdkClass.getMethod("getInstance");
            yodo1SabreSDKInstance = getInstanceMethod.invoke(null);
            trackAdRevenueMethod = sdkClass.getMethod("trackAdRevenue", JSONObject.class);

        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "initReflection method: Reflection init failed error: " + e.getMessage());
        }
    }

    /**
     * Returns true only when the reflective call finishes without throwing. Null or empty JSON, a
     * failed lookup, or an exception raised inside the invoked method all produce false.
     */
    public boolean trackAdRevenue(JSONObject adRevenueJson) {

        if (adRevenueJson == null || adRevenueJson.length() == 0) {
            Yodo1MasLog.d(TAG, "trackAdRevenue method: adRevenueJson is null or empty");
            return false;
        }
        if (yodo1SabreSDKInstance == null || trackAdRevenueMethod == null) {
            Yodo1MasLog.d(TAG, "trackAdRevenue method: Yodo1SabreSDK not initialized");
            return false;
        }
        try {

            trackAdRevenueMethod.invoke(yodo1SabreSDKInstance, adRevenueJson);
            return true;

        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "trackAdRevenue method: trackAdRevenue() failed error: " + e.getMessage());
            return false;
        }
    }
}
