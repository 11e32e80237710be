// Stand-in for the TopOn SDK's multiple-load callback (com.brilano.sdk). The stand-in loads one ad per request, so it never fires.
package com.brilano.sdk.core.api;

public interface ATAdMultipleLoadedListener {
    void onAdMultipleLoaded(ATRequestingInfo requestingInfo);
}
