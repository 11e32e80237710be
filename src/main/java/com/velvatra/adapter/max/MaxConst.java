package com.velvatra.adapter.max;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

/**
 * Values the MAX SDK gives after init: the country code of the user, sent with the MAX ad info.
 */
public class MaxConst {

    static volatile String countryCode = "";

    public static void setCountryCode(AppLovinSdk sdk) {
        AppLovinSdkConfiguration configuration = sdk != null ? sdk.getConfiguration() : null;
        if (configuration != null && configuration.getCountryCode() != null) {
            countryCode = configuration.getCountryCode();
        }
    }
}
