/*
 * The tracking record for one ad. The request id and placement id are fixed at construction;
 * everything else is set through setters as the ad moves through loading, bidding, showing and
 * rewarding. toJson flattens the current state into the report payload. Fields start at -1 for ids
 * and reason codes and at 0 for prices and times, and these starting values are still sent when
 * never set.
 */
package com.velvatra.core.cache;

import android.os.SystemClock;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 一个广告(一次请求中的一个渠道广告位)的跟踪记录, 随上报事件以 JSON 发出
 */
public class AdRecord {

    /**
     * Records built with the two-argument constructor can share one request id. The one-argument
     * constructor gives each record a fresh random UUID instead.
     */
    private final String requestId;
    private final String placementId;
    /**
     * -1 means the network has not been assigned yet. toJson sends it as is.
     */
    private int mediationId = -1;
    private String mediationPlacementId = "";
    private String adSourceId = "";
    private int networkId = -1;
    private boolean pluginReport;
    private int initResult;
    private String errorMessage = "";
    private double customHandlerPrice;
    private double estimatePrice;
    private double actualPrice;
    private long loadCost;
    private long loadedTime;
    private long loadFailCost;
    private JSONObject rewardResult;
    private long showElapsedTime;
    private String showId = "";
    private String callbackKey = "";
    private Object extra;
    private String networkName = "";
    private String networkVersion = "";
    private double price;
    private boolean bidding;
    /**
     * limitReason and reason start at -1 and are reported as -1 until a check sets them.
     */
    private int limitReason = -1;
    private int reason = -1;
    private boolean needReport;
    /**
     * Taken at construction from elapsedRealtime, a monotonic clock that counts from boot and
     * includes deep sleep. Differences against later readings are therefore unaffected by changes
     * to the wall clock.
     */
    private long requestStartTime = SystemClock.elapsedRealtime();
    private long loadStartTime;
    private long totalLoadTime;
    private String placementName = "";
    /**
     * Both stay null until set, and toJson then leaves their keys out.
     */
    private JSONObject winExtra;
    private JSONObject lossExtra;

    public AdRecord(String placementId) {
        // Each call draws a new random UUID, so records built this way get distinct request ids.
        this(UUID.randomUUID().toString(), placementId);
    }

    public AdRecord(String requestId, String placementId) {
        this.requestId = requestId;
        this.placementId = placementId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getMediationId() {
        return mediationId;
    }

    public void setMediationId(int mediationId) {
        this.mediationId = mediationId;
    }

    public String getMediationPlacementId() {
        return mediationPlacementId;
    }

    public void setMediationPlacementId(String mediationPlacementId) {
        this.mediationPlacementId = mediationPlacementId;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    /**
     * 是否需要插件(CTV)回传价格
     */
    public boolean needsPluginReport() {
        return pluginReport;
    }

    public void setPluginReport(boolean pluginReport) {
        this.pluginReport = pluginReport;
    }

    public void setInitResult(int initResult) {
        this.initResult = initResult;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public double getCustomHandlerPrice() {
        return customHandlerPrice;
    }

    public void setCustomHandlerPrice(double customHandlerPrice) {
        this.customHandlerPrice = customHandlerPrice;
    }

    public double getEstimatePrice() {
        return estimatePrice;
    }

    public void setEstimatePrice(double estimatePrice) {
        this.estimatePrice = estimatePrice;
    }

    public double getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(double actualPrice) {
        this.actualPrice = actualPrice;
    }

    public void setLoadCost(long loadCost) {
        this.loadCost = loadCost;
    }

    public void setLoadedTime(long loadedTime) {
        this.loadedTime = loadedTime;
    }

    public void setLoadFailCost(long loadFailCost) {
        this.loadFailCost = loadFailCost;
    }

    public void setRewardResult(JSONObject rewardResult) {
        this.rewardResult = rewardResult;
    }

    public void setShowElapsedTime(long showElapsedTime) {
        this.showElapsedTime = showElapsedTime;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public void setCallbackKey(String callbackKey) {
        this.callbackKey = callbackKey;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * 频控使用的广告位键
     */
    public String getPlacementKey() {
        // Returns placementId itself, so the frequency-control key and the reported pl_id are the
        // same value.
        return placementId;
    }

    /**
     * 渠道广告位id
     */
    public String getUnitId() {
        // Returns the same field as getMediationPlacementId.
        return mediationPlacementId;
    }

    /**
     * Returns the value stored by setNetworkId, or -1 if it was never called.
     */
    public int getNwFirmId() {
        return networkId;
    }

    public String getNwFirmName() {
        return networkName;
    }

    public void setNwFirmName(String networkName) {
        this.networkName = networkName;
    }

    /**
     * 渠道SDK版本
     */
    public String getMmNwVer() {
        return networkVersion;
    }

    public void setMmNwVer(String networkVersion) {
        this.networkVersion = networkVersion;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * 价格是否为竞价(精确)价格
     */
    public boolean isBidding() {
        return bidding;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    /**
     * 广告位频控拦截码
     */
    public void setLimitReason(int limitReason) {
        this.limitReason = limitReason;
    }

    /**
     * 就绪检查/展示失败的原因码
     */
    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setNeedReport(boolean needReport) {
        this.needReport = needReport;
    }

    public long getRequestStartTime() {
        return requestStartTime;
    }

    public void setLoadStartTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
    }

    public void setTotalLoadTime(long totalLoadTime) {
        this.totalLoadTime = totalLoadTime;
    }

    /**
     * 生成展示id的键: 请求id + 渠道广告位id
     */
    public String getTrackingKey() {
        // For example, request id "r1" with network placement "u9" gives "r1_u9". Call this after
        // setMediationPlacementId, or the key ends in the field's initial value.
        return requestId + "_" + mediationPlacementId;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setWinExtra(JSONObject winExtra) {
        this.winExtra = winExtra;
    }

    public void setLossExtra(JSONObject lossExtra) {
        this.lossExtra = lossExtra;
    }

    /**
     * Builds a new object on every call, so the result is a snapshot. put throws JSONException for
     * a NaN or infinite double; that exception is swallowed and the partly built object is
     * returned, missing that key and every key after it.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("req_id", requestId);
            json.put("pl_id", placementId);
            json.put("mediation_id", mediationId);
            json.put("mediation_pl_id", mediationPlacementId);
            json.put("adsource_id", adSourceId);
            json.put("nw_firm_id", networkId);
            json.put("init_result", initResult);
            json.put("msg", errorMessage);
            json.put("ch_price", customHandlerPrice);
            json.put("est_price", estimatePrice);
            // The "price" key carries actualPrice. The price field itself is sent later under
            // "ecpm".
            json.put("price", actualPrice);
            json.put("load_cost", loadCost);
            json.put("loaded_t", loadedTime);
            json.put("load_fail_cost", loadFailCost);
            // putOpt skips null values, so reward, win_extra and loss_extra are left out instead
            // of sent as null when they were never set.
            json.putOpt("reward", rewardResult);
            json.put("show_t", showElapsedTime);
            json.put("show_id", showId);
            json.put("m_t_d", callbackKey);
            json.put("nw_firm_name", networkName);
            json.put("mm_nw_ver", networkVersion);
            json.put("ecpm", price);
            // Booleans are sent as 1 or 0, here and for need_report.
            json.put("is_bidding", bidding ? 1 : 0);
            json.put("limit_reason", limitReason);
            json.put("reason", reason);
            json.put("need_report", needReport ? 1 : 0);
            json.put("load_start_t", loadStartTime);
            json.put("total_load_t", totalLoadTime);
            json.put("pl_name", placementName);
            json.putOpt("win_extra", winExtra);
            json.putOpt("loss_extra", lossExtra);
        } catch (Exception ignore) {
        }
        return json;
    }

    @Override
    public String toString() {
        // Reuses toJson, so a log line shows the full report payload.
        return "AdRecord" + toJson();
    }
}
