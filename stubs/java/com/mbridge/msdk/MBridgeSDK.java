// Stand-in for the Mintegral SDK's entry (com.mbridge.msdk). Initialising with a non-empty app id and app key succeeds
// on the main looper; ads load only after that and fill only the units a test registered with registerUnit; every
// other unit fails with NO_FILL_MESSAGE. With setCompleteView(false) the "user" closes shown videos before their end;
// with setUserClicks(true) the "user" clicks each shown ad.
package com.mbridge.msdk;

import android.os.Handler;
import android.os.Looper;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    public static final String SDK_VERSION = "MAL_16.9.71";
    public static final String NO_FILL_MESSAGE = "no ads available";

    private static final Map<String, Double> units = new HashMap<>();
    private static boolean initialized;
    private static boolean completeView = true;
    private static boolean userClicks;

    public static void init(Context context, final String appId, final String appKey, final SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    if (listener != null) {
                        listener.onInitFail("appId or appKey is empty");
                    }
                    return;
                }
                initialized = true;
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    // ---- test-facing ----

    public static synchronized void registerUnit(String unitId, double price) {
        units.put(unitId, price);
    }

    public static synchronized void setCompleteView(boolean complete) {
        completeView = complete;
    }

    public static synchronized void setUserClicks(boolean clicks) {
        userClicks = clicks;
    }

    // Forgets the initialisation, the registered units and the test switches.
    public static synchronized void reset() {
        units.clear();
        initialized = false;
        completeView = true;
        userClicks = false;
    }

    // ---- used by the ad handlers ----

    public static synchronized boolean isRegistered(String unitId) {
        return units.containsKey(unitId);
    }

    public static synchronized boolean isCompleteView() {
        return completeView;
    }

    public static synchronized boolean isUserClicks() {
        return userClicks;
    }
}
