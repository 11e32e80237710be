// Stand-in for the TopOn SDK engine's load result callback (com.brilano.sdk).
package com.brilano.sdk.core.common.base;

import com.brilano.sdk.core.api.AdError;

public interface AdLoadListener {
    void onAdLoaded();

    void onAdLoadFail(AdError adError);
}
