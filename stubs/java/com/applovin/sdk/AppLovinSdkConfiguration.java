// Stand-in for the AppLovin MAX SDK's configuration after init (com.applovin.sdk.AppLovinSdkConfiguration): the country
// of the device's locale.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String countryCode;

    AppLovinSdkConfiguration(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
