// Stand-in for the AppLovin MAX SDK's settings (com.applovin.sdk.AppLovinSdkSettings): stores the extra parameters
// (mute, user id and verbose logging have no effect here).
package com.applovin.sdk;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdkSettings {
    private final Map<String, String> extraParameters = new HashMap<>();

    public void setMuted(boolean muted) {
    }

    public void setUserIdentifier(String userIdentifier) {
    }

    public void setVerboseLogging(boolean verboseLogging) {
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public Map<String, String> getExtraParameters() {
        return extraParameters;
    }
}
