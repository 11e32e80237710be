// Stand-in for the TopOn SDK's cached-price channel (com.brilano.sdk): the mediation tells TopOn the price to beat;
// the stand-in does not use it.
package com.brilano.sdk.core.mg.api;

public class MgPreLoadCallbackRegister {
    public void notifyPreLoadCallback(MgAdInfo adInfo) {
    }
}
