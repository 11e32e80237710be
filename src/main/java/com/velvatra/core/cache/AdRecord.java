package com.velvatra.core.cache;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 一个广告(一次请求中的一个渠道广告位)的跟踪记录, 随上报事件以 JSON 发出
 */
public class AdRecord implements LoadStrategy {

    private final String requestId;
    private final String placementId;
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

    public AdRecord(String placementId) {
        this(UUID.randomUUID().toString(), placementId);
    }

    public AdRecord(String requestId, String placementId) {
        this.requestId = requestId;
        this.placementId = placementId;
    }

    @Override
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
            json.put("price", actualPrice);
            json.put("load_cost", loadCost);
            json.put("loaded_t", loadedTime);
            json.put("load_fail_cost", loadFailCost);
            json.putOpt("reward", rewardResult);
            json.put("show_t", showElapsedTime);
            json.put("show_id", showId);
            json.put("m_t_d", callbackKey);
        } catch (Exception ignore) {
        }
        return json;
    }

    @Override
    public String toString() {
        return "AdRecord" + toJson();
    }
}
