// Stand-in for the TopOn SDK's entry point (com.brilano.sdk): init fills AdSdkManager's app id, key and context;
// the privacy and log settings are recorded on AdSdkManager under their method name, the others have no effect here.
package com.brilano.sdk.core.api;

import android.content.Context;

import com.brilano.sdk.core.common.base.AdSdkManager;

import java.util.Map;

public class ATSDK {
    private static int sGDPRDataLevel;

    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static void init(Context context, String appId, String appKey) {
        AdSdkManager.getInstance().init(context, appId, appKey);
    }

    public static void setChannelSource(int channelSource) {
    }

    public static void initPlacementCustomMap(String placementId, Map customMap) {
    }

    public static void initCustomMap(Map<String, Object> customMap) {
    }

    public static void setDeviceInformationData(Map<String, Object> data) {
    }

    /** 0: the user consents to personal data upload, 1: not. */
    public static void setGDPRUploadDataLevel(Context context, int level) {
        sGDPRDataLevel = level;
        AdSdkManager.getInstance().record("setGDPRUploadDataLevel", level);
    }

    public static int getGDPRDataLevel(Context context) {
        return sGDPRDataLevel;
    }

    public static void deniedUploadDeviceInfo(String... deviceInfoKeys) {
        AdSdkManager.getInstance().record("deniedUploadDeviceInfo", (Object) deviceInfoKeys);
    }

    public static void setATUserDeviceInfo(ATUserDeviceInfo deviceInfo) {
    }

    public static void setNetworkLogDebug(boolean debug) {
        AdSdkManager.getInstance().record("setNetworkLogDebug", debug);
    }

    public static void setPersonalizedAdStatus(int status) {
        AdSdkManager.getInstance().record("setPersonalizedAdStatus", status);
    }
}
