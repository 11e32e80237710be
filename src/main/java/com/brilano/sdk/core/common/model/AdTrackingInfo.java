package com.brilano.sdk.core.common.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking info of one ad-source load: the local extra handed to the network adapter and the URL tag params of its request.
 */
public class AdTrackingInfo {
    private Map<String, Object> localExtra;
    private Map<String, String> urlTagParams = new HashMap<>();

    public Map<String, Object> getLocalExtra() {
        return localExtra;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public Map<String, String> getUrlTagParams() {
        return urlTagParams;
    }

    public void setUrlTagParams(Map<String, String> urlTagParams) {
        this.urlTagParams = urlTagParams;
    }
}
