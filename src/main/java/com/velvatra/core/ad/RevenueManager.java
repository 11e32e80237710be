/*
 * Keeps a process-wide tally, per placement id, of impression counts and summed estimated revenue,
 * and builds the JSON price blocks attached to reports. The request block reads prices from the ad
 * record found by request id. The impression block adds the tally for that record's mediation
 * placement. Impressions whose revenue precision is exact are flagged to the caller so their
 * revenue can be sent separately through reportRevenue.
 */
package com.velvatra.core.ad;

import com.velvatra.core.adapter.AdapterPool;
import com.velvatra.core.api.IAdInfo;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.cache.MediationUnitInfo;
import com.velvatra.core.report.AdEventTracker;
import com.velvatra.core.strategy.AppStrategy;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 预估价格渠道的收益: 按渠道广告位累计曝光次数与收益, 附在价格上报中; 有精确收益的曝光在收益回调时上报
 */
public class RevenueManager {

    private static final RevenueManager INSTANCE = new RevenueManager();

    /**
     * Each value array holds the impression count at index 0 and the summed revenue at index 1,
     * and every read or write goes through a synchronized method.
     */
    private final Map<String, double[]> placementStats = new HashMap<>();

    public static RevenueManager getInstance() {
        return INSTANCE;
    }

    /**
     * 记录一次曝光
     *
     * @return 渠道给出精确收益时为 true, 收益在 onAdRevenuePaid 时上报
     */
    public synchronized boolean handleImpression(String placementId, IAdInfo adInfo) {
        double[] stats = placementStats.get(placementId);
        if (stats == null) {
            stats = new double[2];
            placementStats.put(placementId, stats);
        }
        stats[0]++;
        // eCPM is revenue per thousand impressions, so one impression adds eCPM/1000; for example,
        // eCPMs 2.0 and 3.0 give a count of 2 and revenue of 0.005.
        stats[1] += adInfo.getEcpm() / 1000d;
        return "exact".equals(adInfo.getRevenuePrecision());
    }

    public synchronized JSONObject getPlacementPriceInfo(String placementId) {
        double[] stats = placementStats.get(placementId);
        JSONObject info = new JSONObject();
        try {
            // A placement with no recorded impression reports imp_count 0 and revenue 0; the count
            // is stored as a double and cast back to long here.
            info.put("imp_count", stats != null ? (long) stats[0] : 0).put("revenue", stats != null ? stats[1] : 0d);
        } catch (Exception ignore) {
        }
        return info;
    }

    /**
     * 该请求广告的预估价、自定义价与真实价
     */
    public JSONObject getRequestPriceInfo(String requestId) {
        AdRecord record = AdapterPool.getInstance().findRecord(requestId);
        JSONObject info = new JSONObject();
        try {
            info.put("req_id", requestId);
            if (record != null) {
                info.put("est_price", record.getEstimatePrice()).put("ch_price", record.getCustomHandlerPrice()).put("price", record.getActualPrice());
            }
        } catch (Exception ignore) {
        }
        return info;
    }

    public JSONObject getImpressionPriceInfo(String requestId) {
        JSONObject info = getRequestPriceInfo(requestId);
        AdRecord record = AdapterPool.getInstance().findRecord(requestId);
        try {
            // When no record matches the request id, the imp field is an empty object.
            info.put("imp", record != null ? getPlacementPriceInfo(record.getMediationPlacementId()) : new JSONObject());
        } catch (Exception ignore) {
        }
        return info;
    }

    public boolean isRevenueReportEnabled(MediationUnitInfo unit) {
        AppStrategy strategy = SdkSettings.getInstance().getAppStrategy();
        // The unit only has to be non-null; the switch itself comes from the app strategy, which
        // falls back to 1 when rpt_sw is absent.
        return unit != null && strategy != null && strategy.reportSwitch == 1;
    }

    public void reportRevenue(int mediationId, String requestId, String placementId, String showId, IAdInfo adInfo) {
        JSONObject event = new JSONObject();
        try {
            event.put("mediation_id", mediationId).put("req_id", requestId).put("pl_id", placementId).put("show_id", showId)
                    .put("revenue", adInfo.getEcpm() / 1000d).put("precision", adInfo.getRevenuePrecision());
        } catch (Exception ignore) {
        }
        AdEventTracker.send("revenue", event);
    }
}
