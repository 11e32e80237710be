// Stand-in for the TopOn SDK engine's tracking upload (com.brilano.sdk): each report is recorded on AdSdkManager.
package com.brilano.sdk.core.common.track;

import com.brilano.sdk.core.common.base.AdSdkManager;

public class TrackingReporter {
    public static void report(String placementId, String format, String key, String type, String extra, boolean flag) {
        AdSdkManager.getInstance().record("report", placementId, format, key, type, extra, flag);
    }

    public static void reportStatus(String placementId, String format, String action, String result, String extra) {
        AdSdkManager.getInstance().record("reportStatus", placementId, format, action, result, extra);
    }
}
