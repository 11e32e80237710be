// Stand-in for the AppLovin MAX SDK's init configuration (com.applovin.sdk.AppLovinSdkInitializationConfiguration);
// the stand-in checks no SDK key.
package com.applovin.sdk;

public class AppLovinSdkInitializationConfiguration {

    public static Builder builder(String sdkKey) {
        return new Builder();
    }

    public static class Builder {

        public Builder setMediationProvider(String mediationProvider) {
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration();
        }
    }
}
