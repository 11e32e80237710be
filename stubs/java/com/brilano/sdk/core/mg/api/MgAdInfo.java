// Stand-in for the TopOn SDK's mediation price info (com.brilano.sdk), only passed through.
package com.brilano.sdk.core.mg.api;

public class MgAdInfo {
    public void setEcpm(double ecpm) {
    }
}
