/*
 * Receives one mediation unit's load events: the created adapter, and either the loaded ad holder
 * or the adapter error.
 */
package com.velvatra.core.listener;

import com.velvatra.core.ad.AdHolder;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCMediationAdapter;

/**
 * 单个渠道广告位的加载结果
 */
public interface AdLoadCallback {

    void onAdapterCreated(MCMediationAdapter adapter);

    void onLoadSuccess(AdHolder adHolder);

    void onLoadFailed(MCAdapterError error);
}
