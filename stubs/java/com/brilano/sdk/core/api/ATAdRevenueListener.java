// Stand-in for the TopOn SDK's revenue callback (com.brilano.sdk).
package com.brilano.sdk.core.api;

public interface ATAdRevenueListener {
    void onAdRevenuePaid(ATAdInfo adInfo);
}
