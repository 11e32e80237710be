package com.velvatra.core.util;

import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.cache.MediationUnitInfo;

/**
 * 把适配器、广告信息、瀑布流单元写入广告跟踪记录
 */
public class AdTrackingHelper {

    public static void bindTrackingInfo(MCMediationAdapter adapter, AdRecord record) {
        adapter.setTrackingInfo(record);
    }

    public static void applyAdInfo(AdRecord record, MCAdInfo adInfo) {
        record.setMediationId(adInfo.getMediationId());
        record.setMediationPlacementId(adInfo.getMediationPlacementId());
        record.setExtra(adInfo.getOriginJsonString());
    }

    public static void applyMediationUnit(AdRecord record, MCAdInfo adInfo, MediationUnitInfo unit) {
        if (unit == null) {
            return;
        }
        record.setAdSourceId(unit.getAdSourceId());
        record.setNetworkId(unit.getNetworkId());
        record.setPluginReport(unit.isPluginReport());
    }
}
