package com.brilano.sdk.core.common.model;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.bridge.ATBaseAdAdapter;

/**
 * One filled ad of an ad source: the network adapter that holds it and its ad info.
 */
public class AdSource {
    private final ATBaseAdAdapter adapter;
    private final ATAdInfo adInfo;

    public AdSource(ATBaseAdAdapter adapter, ATAdInfo adInfo) {
        this.adapter = adapter;
        this.adInfo = adInfo;
    }

    public ATBaseAdAdapter getAdapter() {
        return adapter;
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }
}
