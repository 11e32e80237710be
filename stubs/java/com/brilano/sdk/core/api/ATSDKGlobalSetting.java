// Stand-in for the TopOn SDK's global settings (com.brilano.sdk); muting has no effect here.
package com.brilano.sdk.core.api;

public class ATSDKGlobalSetting {
    public static void setAdMuted(boolean muted) {
    }
}
