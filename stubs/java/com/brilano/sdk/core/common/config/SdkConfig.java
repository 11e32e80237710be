// Stand-in for the TopOn SDK engine's SdkConfig (com.brilano.sdk): holds the SDK-wide delay that ItemInfo reads.
package com.brilano.sdk.core.common.config;

public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    private int delay;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public int getDelay() {
        return delay;
    }
}
