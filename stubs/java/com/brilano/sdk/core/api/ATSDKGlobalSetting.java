// Stand-in for the TopOn SDK's global settings (com.brilano.sdk); the call is recorded on AdSdkManager.
package com.brilano.sdk.core.api;

import com.brilano.sdk.core.common.base.AdSdkManager;

public class ATSDKGlobalSetting {
    public static void setAdMuted(boolean muted) {
        AdSdkManager.getInstance().record("setAdMuted", muted);
    }
}
