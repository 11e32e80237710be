/*
 * Wraps the network info an adapter returned, together with its load info, adapter, format and
 * native ad, and answers the developer-facing questions about it. getEcpm chooses the reported
 * price from four sources. The network strings pass through from the wrapped info and are empty
 * when it is null. actualPrice, customHandlerPrice and estimatePrice start at zero and only count
 * once they are set above zero.
 */
package com.velvatra.core.ad;

import com.velvatra.core.api.IAdInfo;
import com.velvatra.core.api.MCAdConst;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCNativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合层的广告信息: 适配器返回的渠道信息 + 加载信息 + 价格.
 * 价格优先级: 插件回传价格 > 开发者自定义价格 > 渠道精确价格 > 预估价格(未设置时用瀑布流单元价格)
 */
public class MediationAdInfo implements MCAdInfo {
    public final MCMediationAdapter adapter;
    public final MCLoadInfo loadInfo;
    public final IAdInfo adInfo;
    public final MCAdFormat format;
    public final MCNativeAd nativeAd;
    public int mediationId;
    public double actualPrice;
    public double estimatePrice;
    public double customHandlerPrice;
    /**
     * 渠道返回的价格(缓存价格刷新时比较)
     */
    public double price;

    public MediationAdInfo(MCMediationAdapter adapter, MCLoadInfo loadInfo, IAdInfo adInfo, MCAdFormat format, MCNativeAd nativeAd) {
        this.adapter = adapter;
        this.loadInfo = loadInfo;
        this.adInfo = adInfo;
        this.format = format;
        this.nativeAd = nativeAd;
        // loadInfo must not be null; its mediation id is copied here once.
        this.mediationId = loadInfo.getMediationId();
        // price is a snapshot of the network eCPM at creation and is not refreshed from the
        // wrapped info afterwards.
        this.price = adInfo != null ? adInfo.getEcpm() : 0d;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public int getMediationId() {
        return mediationId;
    }

    @Override
    public String getMediationName() {
        return adapter.getMediationName();
    }

    @Override
    public String getMediationPlacementId() {
        return loadInfo.getPlacementId();
    }

    /**
     * 渠道原始广告对象, 键 "ad_obj"
     */
    public Map<String, Object> getMediationExtraMap() {
        Map<String, Object> map = new HashMap<>();
        // The wrapped IAdInfo itself goes into the map, not a copy, and it may be null.
        map.put("ad_obj", adInfo);
        return map;
    }

    public void setCustomHandlerPrice(double customHandlerPrice) {
        this.customHandlerPrice = customHandlerPrice;
    }

    public void setEstimatePrice(double estimatePrice) {
        this.estimatePrice = estimatePrice;
    }

    public double getEstimatePrice() {
        // An estimate of zero or below falls back to the waterfall unit price; for example,
        // estimatePrice 0 with a unit price of 1.5 gives 1.5.
        return estimatePrice > 0 ? estimatePrice : loadInfo.getMediationUnitInfo().getPrice();
    }

    public int getNetworkPriceType() {
        // Only the exact string "exact" counts as exact; any other precision, or none, is treated
        // as an estimate.
        return "exact".equals(getRevenuePrecision()) ? MCAdConst.MCAdNetworkPriceType.EXACT.getValue()
                : MCAdConst.MCAdNetworkPriceType.ESTIMATE.getValue();
    }

    @Override
    public double getEcpm() {
        // Trace: with actualPrice 0, customHandlerPrice 0, precision "exact" and a network eCPM of
        // 2.4, the result is 2.4. With any other precision, the estimate or the unit price is used
        // instead. adInfo.getEcpm is reached only for exact precision, which needs a non-null
        // adInfo.
        if (actualPrice > 0) {
            return actualPrice;
        }
        if (customHandlerPrice > 0) {
            return customHandlerPrice;
        }
        return getNetworkPriceType() == MCAdConst.MCAdNetworkPriceType.EXACT.getValue() ? adInfo.getEcpm() : getEstimatePrice();
    }

    @Override
    public double getRevenue() {
        // eCPM is per thousand impressions, so 2.4 becomes 0.0024 per impression.
        return getEcpm() / 1000d;
    }

    @Override
    public String getRevenuePrecision() {
        return adInfo != null ? adInfo.getRevenuePrecision() : "";
    }

    @Override
    public String getNetworkFirmName() {
        return adInfo != null ? adInfo.getNetworkFirmName() : "";
    }

    @Override
    public String getNetworkPlacementId() {
        return adInfo != null ? adInfo.getNetworkPlacementId() : "";
    }

    @Override
    public String getOriginJsonString() {
        return adInfo != null ? adInfo.getOriginJsonString() : "";
    }

    @Override
    public MCNativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public String toString() {
        return "MediationAdInfo{mediationId=" + mediationId + ", mediationPlacementId=" + getMediationPlacementId()
                + ", format=" + format + ", network=" + getNetworkFirmName() + ", ecpm=" + getEcpm() + "}";
    }
}
