// Stand-in for the TopOn SDK engine's tracking upload (com.brilano.sdk); the stand-in uploads nothing.
package com.brilano.sdk.core.common.track;

public class TrackingReporter {
    public static void report(String placementId, String format, String key, String type, String extra, boolean flag) {
    }

    public static void reportStatus(String placementId, String format, String action, String result, String extra) {
    }
}
