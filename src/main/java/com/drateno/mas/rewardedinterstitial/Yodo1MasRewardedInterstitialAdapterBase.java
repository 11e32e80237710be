/*
 * Base of rewarded interstitial adapters bound to a single ad unit id, adding no status or
 * callbacks.
 */
package com.drateno.mas.rewardedinterstitial;

import com.drateno.mas.mediation.Yodo1MasAdvertAdapterBase;

import java.util.Collections;

public abstract class Yodo1MasRewardedInterstitialAdapterBase extends Yodo1MasAdvertAdapterBase {

    public Yodo1MasRewardedInterstitialAdapterBase(AdId adId) {
        super(Collections.singletonList(adId));
    }
}
