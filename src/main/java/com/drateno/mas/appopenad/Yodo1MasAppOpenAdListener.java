package com.drateno.mas.appopenad;

import com.drateno.mas.error.Yodo1MasError;

/** event: one of the Yodo1Mas.EVENT_ codes; error: set for EVENT_ERROR (load failed -600202, show failed -600201) */
public interface Yodo1MasAppOpenAdListener {
    void onAppOpenAdEvent(Yodo1MasAppOpenAd ad, int event, Yodo1MasError error);
}
