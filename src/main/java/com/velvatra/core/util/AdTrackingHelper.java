/*
 * Copies values from adapters, ad infos and waterfall units onto an AdRecord so later reports
 * carry them. fillAdInfo runs applyAdInfo first, then adds price, the bidding flag, network name
 * and, for a MediationAdInfo, the adapter's SDK version. createRecord builds a record for cases
 * where no ad exists.
 */
package com.velvatra.core.util;

import com.velvatra.core.ad.MediationAdInfo;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.cache.MediationUnitInfo;
import com.velvatra.core.strategy.AppStrategy;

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
        // A null unit leaves the record unchanged.
        if (unit == null) {
            return;
        }
        record.setAdSourceId(unit.getAdSourceId());
        record.setNetworkId(unit.getNetworkId());
        record.setPluginReport(unit.isPluginReport());
    }

    /**
     * 写入广告信息与价格(加载成功, 缓存价格更新)
     */
    public static void fillAdInfo(AdRecord record, MCAdInfo adInfo) {
        applyAdInfo(record, adInfo);
        record.setPrice(adInfo.getEcpm());
        // Bidding is true only when the precision equals "exact"; null or any other value gives
        // false.
        record.setBidding("exact".equals(adInfo.getRevenuePrecision()));
        record.setNwFirmName(adInfo.getNetworkFirmName());
        if (adInfo instanceof MediationAdInfo) {
            record.setMmNwVer(((MediationAdInfo) adInfo).adapter.getSdkVersion());
        }
    }

    /**
     * 没有广告时(就绪检查, 展示失败)的记录
     */
    public static AdRecord createRecord(String showKey, String placementId, AppStrategy appStrategy, int limitReason, MCAdFormat format) {
        AdRecord record = new AdRecord(placementId);
        record.setPlacementName(showKey);
        record.setLimitReason(limitReason);
        // extra is the format's string form, plus ", strategy " and the version when a strategy is
        // present. For example, version 12 gives "<format>, strategy 12", and a null strategy
        // gives just the format.
        record.setExtra(format + (appStrategy != null ? ", strategy " + appStrategy.getStrategyVersion() : ""));
        return record;
    }
}
