// Stand-in for the AppLovin MAX SDK's ad formats (com.applovin.mediation.MaxAdFormat).
package com.applovin.mediation;

public enum MaxAdFormat {
    BANNER, LEADER, MREC, INTERSTITIAL, APP_OPEN, REWARDED, NATIVE
}
