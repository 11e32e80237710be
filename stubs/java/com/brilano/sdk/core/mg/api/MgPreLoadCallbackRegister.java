// Stand-in for the TopOn SDK's cached-price channel (com.brilano.sdk): the mediation tells TopOn the price to beat;
// each notice is recorded on AdSdkManager.
package com.brilano.sdk.core.mg.api;

import com.brilano.sdk.core.common.base.AdSdkManager;

public class MgPreLoadCallbackRegister {
    public void notifyPreLoadCallback(MgAdInfo adInfo) {
        AdSdkManager.getInstance().record("notifyPreLoadCallback", adInfo.getEcpm());
    }
}
