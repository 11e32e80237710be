/*
 * Sends ad analytics. Request records are posted as JSON on a new background thread. Revenue goes
 * as JSON, with the ad type added, to the Sabre reflector.
 */
package com.drateno.mas.analytics;

import android.text.TextUtils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.ad.Yodo1MasAdValue;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestTrackData;
import com.drateno.mas.utils.Yodo1MasUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasDataAnalytics {
    private static final String TAG = "[Yodo1MasDataAnalytics]";

    public enum AdResult {
        Success("success"), Failed("failed");

        public final String name;

        AdResult(String name) {
            this.name = name;
        }
    }

    /** Posts the request's record (toTrackJson) to the analytics address of the network config. */
    public static void trackAdRequest(final String address, Yodo1MasAdRequestTrackData trackData) {
        // The body is built and logged before the address check, so it shows in the debug log even
        // when nothing is posted.
        final String body = trackData.toTrackJson().toString();
        Yodo1MasLog.d(TAG, "method: trackAdRequest, " + body);
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // One new thread per record; a failed post is only logged and never retried.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Yodo1MasUtils.request(address, body);
                } catch (Exception e) {
                    Yodo1MasLog.d(TAG, "method: trackAdRequest, post failed: " + e.getMessage());
                }
            }
        }).start();
    }

    /** Hands a paid impression's revenue to the Sabre SDK when it is present. */
    public static void trackAdRevenue(Yodo1Mas.AdType adType, Yodo1MasAdValue adValue) {
        // Starts from the ad value's properties; if adding adType fails, that is only logged and
        // the JSON is still tracked.
        JSONObject json = new JSONObject(adValue.getPropertiesMap());
        try {
            json.put("adType", adType.getName());
        } catch (JSONException e) {
            Yodo1MasLog.d(TAG, e.getMessage());
        }
        Yodo1SabreReflector.getInstance().trackAdRevenue(json);
    }
}
