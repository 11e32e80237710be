// Stand-in for the TopOn SDK's mediation price info (com.brilano.sdk).
package com.brilano.sdk.core.mg.api;

public class MgAdInfo {
    private double mEcpm;

    public double getEcpm() {
        return mEcpm;
    }

    public void setEcpm(double ecpm) {
        mEcpm = ecpm;
    }
}
