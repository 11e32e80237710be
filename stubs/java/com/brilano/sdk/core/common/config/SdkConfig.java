// Stand-in for the TopOn SDK engine's SdkConfig (com.brilano.sdk): the SDK-wide delay that ItemInfo reads, none here.
package com.brilano.sdk.core.common.config;

public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public int getDelay() {
        return 0;
    }
}
