// Stand-in for the TopOn SDK's network adapter base (com.brilano.sdk): carries the tracking info of the ad it loads.
package com.brilano.sdk.core.api.bridge;

import com.brilano.sdk.core.common.model.AdTrackingInfo;

public class ATBaseAdAdapter {
    private AdTrackingInfo mTrackingInfo;

    public AdTrackingInfo getTrackingInfo() {
        return mTrackingInfo;
    }

    public void setTrackingInfo(AdTrackingInfo trackingInfo) {
        mTrackingInfo = trackingInfo;
    }
}
