// Stand-in for the AppLovin MAX SDK's configuration after init (com.applovin.sdk.AppLovinSdkConfiguration): the SDK key
// it was initialised with and the country of the device's locale.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String sdkKey;
    private final String countryCode;

    AppLovinSdkConfiguration(String sdkKey, String countryCode) {
        this.sdkKey = sdkKey;
        this.countryCode = countryCode;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
