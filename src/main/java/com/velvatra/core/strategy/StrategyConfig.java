/*
 * Holds the settings for one placement's ad strategy and builds them from a JSON object. fromJson
 * reads the top-level keys first, including format. It then hands the groups array, the lscb
 * settings, the pl_st object and the mg_st object to the static parse helpers, which write into
 * the same instance through its setters. Each optInt or optLong fallback applies only when the
 * enclosing object is present: if pl_st or mg_st is missing, its fields keep Java defaults of 0 or
 * null. The nested classes hold the integer mode values and the JSON key names.
 */
package com.velvatra.core.strategy;

import com.velvatra.core.cache.MediationUnitInfo;
import com.velvatra.core.dynamic.AnrDynaStrategy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyConfig {

    /**
     * Defaults to 1 when cache_num is absent from the JSON given to fromJson.
     */
    public int cacheNum;

    /**
     * Defaults to -1 when parallel_req_num is absent.
     */
    public int parallelReqNum;
    /**
     * Read from req_timeout, defaulting to 10000.
     */
    public long requestTimeout;
    public String placementId;
    /**
     * Read from seg_id with a default of -1; getGroupId returns this same value.
     */
    public int segmentId;
    public int abId;
    public int abItemId;
    public int sliceId;
    public int sliceItemId;
    public int format;
    /**
     * Read from wf_uuid, and an empty string if absent; getStrategyId returns it as well.
     */
    public String wfUuid;
    public long autoRefreshTime;
    /**
     * Stays null unless the JSON has a groups array; entries that MediationUnitInfo.fromJson turns
     * into null are dropped.
     */
    public List<MediationUnitInfo> groups;

    /**
     * Where a boolean accessor exists, as in isAmBpSwitchOn and isBpTkSwitchOn, a switch counts as
     * on only at 1. Inside pl_st, autoloadSwitch, amBpSwitch and bpTkSwitch default to 2.
     */
    public int autoloadSwitch;
    public int loadRtSwitch;
    /**
     * Set to a possibly empty list whenever pl_st is present, holding one int per autoload_t
     * entry; a non-numeric entry becomes 0 through optInt.
     */
    public List<Integer> autoloadTimes;
    public List<AnrDynaStrategy> anrDynaStrategies; // anr_dyna_st
    public int alfRetryNum;
    public long alfRetryInterval;
    public long alPollTime;
    public long loadCrossTime;
    /**
     * Read from pl_st, not from mg_st, with a default of 1.
     */
    public int refreshType;
    public int autoRefreshSwitch;
    /**
     * capsDaily, capsHourly and pacing default to -1 inside mg_st, but stay 0 when mg_st is
     * absent.
     */
    public int capsDaily;
    public int capsHourly;
    public long pacing;
    /**
     * Compared with RequestCapMode by isCapModeTwo, and defaults to RequestCapMode.MODE_ONE.
     */
    public int lscbType;
    public int reqUgType;
    public int bannerRefreshMode;
    public long waitPriceTimeout;
    public int waitPriceSwitch;
    public int sendChannelFromSwitch;
    /**
     * Set by parseCommonConfig to a format-dependent default unless lscb_price_t gives a positive
     * value.
     */
    public int lscbPriceTimeout;
    public int lscbCacheType;
    /**
     * The m_p_c object as given, or null; nothing inside it is read here.
     */
    public JSONObject mpcConfig;
    public int amBpSwitch;
    public long amBpTimeout;
    /**
     * Read by both isBpTkSwitchOn and isReportEnabled, so the two always agree.
     */
    public int bpTkSwitch;
    /**
     * Defaults to 0 when max_req_wait_t is absent.
     */
    public long maxReqWaitTime;

    // 预估impression数（默认5）
    public int estImpNum;

    // 缓存策略类型，默认为1
    public int cacheImplType;

    // 预估impression到达时间
    public long impTimeout;

    public int getCacheNum() {
        return cacheNum;
    }

    public int getParallelReqNum() {
        return parallelReqNum;
    }

    public long getRequestTimeout() {
        return requestTimeout;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getSegmentId() {
        return segmentId;
    }

    public int getSliceId() {
        return sliceId;
    }

    public int getSliceItemId() {
        return sliceItemId;
    }

    public int getFormat() {
        return format;
    }

    public String getWfUuid() {
        return wfUuid;
    }

    public long getAutoRefreshTime() {
        return autoRefreshTime;
    }

    public List<MediationUnitInfo> getGroups() {
        return groups;
    }

    public void setGroups(List<MediationUnitInfo> groups) {
        this.groups = groups;
    }

    /**
     * False for both a null list and an empty one; for example, groups:[] parses into an empty
     * list.
     */
    public boolean hasGroups() {
        return groups != null && groups.size() > 0;
    }

    public List<Integer> getAutoloadTimes() {
        return autoloadTimes;
    }

    public void setAutoloadTimes(List<Integer> autoloadTimes) {
        this.autoloadTimes = autoloadTimes;
    }

    public int getAlfRetryNum() {
        return alfRetryNum;
    }

    public void setAlfRetryNum(int alfRetryNum) {
        this.alfRetryNum = alfRetryNum;
    }

    public long getAlfRetryInterval() {
        return alfRetryInterval;
    }

    public void setAlfRetryInterval(long alfRetryInterval) {
        this.alfRetryInterval = alfRetryInterval;
    }

    public long getAlPollTime() {
        return alPollTime;
    }

    public void setAlPollTime(long alPollTime) {
        this.alPollTime = alPollTime;
    }

    public void setLoadCrossTime(long loadCrossTime) {
        this.loadCrossTime = loadCrossTime;
    }

    public void setBpTkSwitch(int isOpen) {
        bpTkSwitch = isOpen;
    }

    /**
     * Only exactly 1 counts as on, so the pl_st default of 2 and the unparsed 0 both read as off.
     */
    public boolean isBpTkSwitchOn() {
        return bpTkSwitch == 1;
    }

    public void setAmBpSwitch(int isOpen) {
        amBpSwitch = isOpen;
    }

    public boolean isAmBpSwitchOn() {
        return amBpSwitch == 1;
    }

    public void setAmBpTimeout(long timeout) {
        amBpTimeout = timeout;
    }

    public long getAmBpTimeout() {
        return amBpTimeout;
    }

    public int getAutoloadSwitch() {
        return autoloadSwitch;
    }

    public void setAutoloadSwitch(int isOpen) {
        autoloadSwitch = isOpen;
    }

    public void setLoadRtSwitch(int isOpen) {
        loadRtSwitch = isOpen;
    }

    public int getLoadRtSwitch() {
        return loadRtSwitch;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(int type) {
        refreshType = type;
    }

    public void setAutoRefreshSwitch(int switchValue) {
        autoRefreshSwitch = switchValue;
    }

    public void setPacing(long value) {
        pacing = value;
    }

    public long getPacing() {
        return pacing;
    }

    public void setCapsDaily(int value) {
        capsDaily = value;
    }

    public int getCapsDaily() {
        return capsDaily;
    }

    public void setCapsHourly(int value) {
        capsHourly = value;
    }

    public int getCapsHourly() {
        return capsHourly;
    }

    public void setReqUgType(int value) {
        reqUgType = value;
    }

    public int getReqUgType() {
        return reqUgType;
    }

    public void setBannerRefreshMode(int value) {
        bannerRefreshMode = value;
    }

    public int getBannerRefreshMode() {
        return bannerRefreshMode;
    }

    public void setLscbPriceTimeout(int value) {
        lscbPriceTimeout = value;
    }

    public void setLscbCacheType(int value) {
        lscbCacheType = value;
    }

    /**
     * True only when lscbType is 2; the default set by parseCommonConfig is 1.
     */
    public boolean isCapModeTwo() {
        return lscbType == RequestCapMode.MODE_TWO;
    }

    public long getWaitPriceTimeout() {
        return waitPriceTimeout;
    }

    public int getWaitPriceSwitch() {
        return waitPriceSwitch;
    }

    public void setWaitPriceSwitch(int switchValue) {
        waitPriceSwitch = switchValue;
    }

    public int getSendChannelFromSwitch() {
        return sendChannelFromSwitch;
    }

    public void setLscbType(int value) {
        lscbType = value;
    }

    public int getLscbType() {
        return lscbType;
    }

    public int getCacheImplType() {
        return cacheImplType;
    }

    public void setCacheImplType(int cacheImplType) {
        this.cacheImplType = cacheImplType;
    }

    /**
     * Values for lscbType; parseCommonConfig writes MODE_ONE as the default.
     */
    public static class RequestCapMode {
        public static int MODE_ONE = 1;
        public static int MODE_TWO = 2;
    }

    /**
     * Values for lscbCacheType, which defaults to MODE_ONE.
     */
    public static class CacheTypeMode {
        public static int MODE_ONE = 1;
        public static int MODE_TWO = 2;
    }

    /**
     * JSON key names, each also returned by a matching accessor, so changing a constant changes
     * both. Most keys are read at the top level of the object passed to fromJson. autoload_t,
     * alf_retry_num, alf_retry_ivl, al_poll_t, load_cross_t, refresh_type, load_rt_sw,
     * autoload_sw, am_bp_sw, am_bp_timeout, bp_tk_sw and anr_dyna_st are read inside pl_st.
     * auto_refresh_sw, caps_d, caps_h, pacing, req_ug_type and banner_refresh_mode are read inside
     * mg_st.
     */
    public static class StrategyKeys {
        public static String CACHE_NUM = "cache_num";
        public static String PARALLEL_REQ_NUM = "parallel_req_num";
        public static String REQ_TIMEOUT = "req_timeout";
        public static String PL_ID = "pl_id";
        public static String SEG_ID = "seg_id";
        public static String AB_ID = "ab_id";
        public static String AB_ITEM_ID = "ab_item_id";
        public static String SLICE_ID = "slice_id";
        public static String SLICE_ITEM_ID = "slice_item_id";
        public static String FORMAT = "format";
        public static String WF_UUID = "wf_uuid";
        public static String AUTO_REFRESH_TIME = "auto_refresh_time";
        public static String GROUPS = "groups";
        public static String LSCB_TYPE = "lscb_type";
        public static String LSCB_PRICE_T = "lscb_price_t";
        public static String LSCB_CACHE_TYPE = "lscb_cache_type";
        public static String M_P_C = "m_p_c";
        public static String WAIT_PRICE_SW = "wait_price_sw";
        public static String WAIT_PRICE_T = "wait_price_t";
        public static String SEND_CHANNEL_FROM_SW = "send_channel_from_sw";
        public static String CACHE_IMPL_TYPE = "cache_impl_type";
        public static String MAX_REQ_WAIT_T = "max_req_wait_t";
        public static String EST_IMP_NUM = "est_imp_num";
        public static String IMP_TIMEOUT = "imp_timeout";

        public static String PL_ST = "pl_st";// placement strategy
        public static String MG_ST = "mg_st";
        public static String AUTOLOAD_T = "autoload_t";
        public static String ALF_RETRY_NUM = "alf_retry_num";
        public static String ALF_RETRY_IVL = "alf_retry_ivl";
        public static String AL_POLL_T = "al_poll_t";   // al:auto load
        public static String LOAD_CROSS_T = "load_cross_t";
        public static String REFRESH_TYPE = "refresh_type";
        public static String AUTO_REFRESH_SW = "auto_refresh_sw";
        public static String CAPS_D = "caps_d";
        public static String CAPS_H = "caps_h";
        public static String PACING = "pacing";
        public static String REQ_CAP_NUM = "req_cap_num";
        public static String REQ_CAP_INTVL = "req_cap_intvl";   // request cap interval
        public static String REQ_UG_TYPE = "req_ug_type";
        public static String AUTOLOAD_SW = "autoload_sw";
        public static String LOAD_RT_SW = "load_rt_sw"; // real-time autoload
        public static String BANNER_REFRESH_MODE = "banner_refresh_mode";
        public static String AM_BP_SW = "am_bp_sw";
        public static String AM_BP_TIMEOUT = "am_bp_timeout";
        public static String BP_TK_SW = "bp_tk_sw";
        public static String ANR_DYNA_ST = "anr_dyna_st";

        public static String autoloadTimeKey() {
            return AUTOLOAD_T;
        }

        public static String alfRetryNumKey() {
            return ALF_RETRY_NUM;
        }

        public static String alfRetryIvlKey() {
            return ALF_RETRY_IVL;
        }

        public static String alPollTimeKey() {
            return AL_POLL_T;
        }

        public static String loadCrossTimeKey() {
            return LOAD_CROSS_T;
        }

        public static String refreshTypeKey() {
            return REFRESH_TYPE;
        }

        public static String loadRtSwKey() {
            return LOAD_RT_SW;
        }

        public static String autoloadSwKey() {
            return AUTOLOAD_SW;
        }

        public static String amBpSwKey() {
            return AM_BP_SW;
        }

        public static String amBpTimeoutKey() {
            return AM_BP_TIMEOUT;
        }

        public static String bpTkSwKey() {
            return BP_TK_SW;
        }

        public static String anrDynaStKey() {
            return ANR_DYNA_ST;
        }

        public static String autoRefreshSwKey() {
            return AUTO_REFRESH_SW;
        }

        public static String capsDKey() {
            return CAPS_D;
        }

        public static String capsHKey() {
            return CAPS_H;
        }

        public static String pacingKey() {
            return PACING;
        }

        public static String reqUgTypeKey() {
            return REQ_UG_TYPE;
        }

        public static String plStKey() {
            return PL_ST;
        }

        public static String mgStKey() {
            return MG_ST;
        }

        public static String bannerRefreshModeKey() {
            return BANNER_REFRESH_MODE;
        }

        public static String mpcKey() {
            return M_P_C;
        }

        public static String waitPriceSwKey() {
            return WAIT_PRICE_SW;
        }

        public static String waitPriceTimeKey() {
            return WAIT_PRICE_T;
        }

        public static String sendChannelFromSwKey() {
            return SEND_CHANNEL_FROM_SW;
        }

        public static String cacheImplTypeKey() {
            return CACHE_IMPL_TYPE;
        }

        public static String segIdKey() {
            return SEG_ID;
        }

        public static String reqTimeoutKey() {
            return REQ_TIMEOUT;
        }

        public static String plIdKey() {
            return PL_ID;
        }

        public static String estImpNumKey() {
            return EST_IMP_NUM;
        }

        public static String impTimeoutKey() {
            return IMP_TIMEOUT;
        }

        public static String autoRefreshTimeKey() {
            return AUTO_REFRESH_TIME;
        }

        public static String groupsKey() {
            return GROUPS;
        }

        public static String lscbTypeKey() {
            return LSCB_TYPE;
        }

        public static String lscbPriceTimeKey() {
            return LSCB_PRICE_T;
        }

        public static String lscbCacheTypeKey() {
            return LSCB_CACHE_TYPE;
        }

        public static String cacheNumKey() {
            return CACHE_NUM;
        }

        public static String parallelReqNumKey() {
            return PARALLEL_REQ_NUM;
        }

        public static String wfUuidKey() {
            return WF_UUID;
        }

        public static String abIdKey() {
            return AB_ID;
        }

        public static String abItemIdKey() {
            return AB_ITEM_ID;
        }

        public static String sliceIdKey() {
            return SLICE_ID;
        }

        public static String sliceItemIdKey() {
            return SLICE_ITEM_ID;
        }

        public static String formatKey() {
            return FORMAT;
        }

        public static String maxReqWaitTimeKey() {
            return MAX_REQ_WAIT_T;
        }
    }

    public long getImpTimeout() {
        return impTimeout;
    }

    public int getEstImpNum() {
        return estImpNum;
    }

    public long getMaxReqWaitTime() {
        return maxReqWaitTime;
    }

    public long getLoadCrossTime() {
        return loadCrossTime;
    }

    public int getLscbCacheType() {
        return lscbCacheType;
    }

    public int getLscbPriceTimeout() {
        return lscbPriceTimeout;
    }

    public JSONObject getMpcConfig() {
        return mpcConfig;
    }

    public List<AnrDynaStrategy> getAnrDynaStrategies() {
        return anrDynaStrategies;
    }

    public int getAutoRefreshSwitch() {
        return autoRefreshSwitch;
    }


    public void setFormat(int format) {
        this.format = format;
    }

    public void setWfUuid(String wfUuid) {
        this.wfUuid = wfUuid;
    }

    public void setSliceId(int sliceId) {
        this.sliceId = sliceId;
    }

    public void setSliceItemId(int sliceItemId) {
        this.sliceItemId = sliceItemId;
    }

    public void setSegmentId(int segmentId) {
        this.segmentId = segmentId;
    }

    public void setMpcConfig(JSONObject value) {
        mpcConfig = value;
    }

    public void setCacheNum(int cacheNum) {
        this.cacheNum = cacheNum;
    }

    public void setParallelReqNum(int parallelReqNum) {
        this.parallelReqNum = parallelReqNum;
    }

    public void setSendChannelFromSwitch(int switchValue) {
        this.sendChannelFromSwitch = switchValue;
    }

    /**
     * Fills the autoload fields from a pl_st object, and returns silently without touching them
     * when either argument is null. autoloadTimes is replaced by a fresh list even when autoload_t
     * is missing, so callers see an empty list rather than null. The fallbacks are 6 retries 15000
     * apart, a poll time of 600000 and a cross time of 0. refresh_type and load_rt_sw fall back to
     * 1, autoload_sw, am_bp_sw and bp_tk_sw to 2, and am_bp_timeout to 1000.
     */
    public static void parseLoadConfig(StrategyConfig config, JSONObject loadStrategy) {
        if (config == null || loadStrategy == null) {
            return;
        }

        JSONArray jsonArray = loadStrategy.optJSONArray(StrategyKeys.autoloadTimeKey());
        List<Integer> loadTimes = new ArrayList<Integer>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int index = 0; index < jsonArray.length(); index++) {
                loadTimes.add(jsonArray.optInt(index));
            }
        }
        config.setAutoloadTimes(loadTimes);
        config.setAlfRetryNum(loadStrategy.optInt(StrategyKeys.alfRetryNumKey(), 6));
        config.setAlfRetryInterval(loadStrategy.optLong(StrategyKeys.alfRetryIvlKey(), 15000));
        config.setAlPollTime(loadStrategy.optLong(StrategyKeys.alPollTimeKey(), 600000));
        config.setLoadCrossTime(loadStrategy.optLong(StrategyKeys.loadCrossTimeKey(), 0));
        config.setRefreshType(loadStrategy.optInt(StrategyKeys.refreshTypeKey(), 1));
        config.setLoadRtSwitch(loadStrategy.optInt(StrategyKeys.loadRtSwKey(), 1));
        config.setAutoloadSwitch(loadStrategy.optInt(StrategyKeys.autoloadSwKey(), 2));
        config.setAmBpSwitch(loadStrategy.optInt(StrategyKeys.amBpSwKey(), 2));
        config.setAmBpTimeout(loadStrategy.optLong(StrategyKeys.amBpTimeoutKey(), 1000));
        config.setBpTkSwitch(loadStrategy.optInt(StrategyKeys.bpTkSwKey(), 2));

        // An absent or empty anr_dyna_st array leaves anrDynaStrategies as it was, which is null
        // on a new config.
        JSONArray anrDySt = loadStrategy.optJSONArray(StrategyKeys.anrDynaStKey());
        parseAnrDynaStrategies(config, anrDySt);
    }

    /**
     * Fills the refresh fields from mg_st, and changes nothing if it is null. Missing caps and
     * pacing become -1, while the switch, req_ug_type and banner_refresh_mode become 1.
     */
    public static void parseRefreshConfig(StrategyConfig config, JSONObject refreshStrategy) {
        if (config == null || refreshStrategy == null) {
            return;
        }

        config.setAutoRefreshSwitch(refreshStrategy.optInt(StrategyKeys.autoRefreshSwKey(), 1));
        config.setCapsDaily(refreshStrategy.optInt(StrategyKeys.capsDKey(), -1));
        config.setCapsHourly(refreshStrategy.optInt(StrategyKeys.capsHKey(), -1));
        config.setPacing(refreshStrategy.optLong(StrategyKeys.pacingKey(), -1));
        config.setReqUgType(refreshStrategy.optInt(StrategyKeys.reqUgTypeKey(), 1));
        config.setBannerRefreshMode(refreshStrategy.optInt(StrategyKeys.bannerRefreshModeKey(), 1));
    }

    /**
     * Replaces groups with a new list whenever the array is non-null, so an empty array gives an
     * empty list and hasGroups returns false. A null array leaves groups unchanged.
     */
    public static void parseGroups(StrategyConfig config, JSONArray jsonArray) {
        if (config == null || jsonArray == null) {
            return;
        }
        List<MediationUnitInfo> list = new ArrayList<MediationUnitInfo>(8);
        for (int index = 0, len = jsonArray.length(); index < len; ++index) {
            // optJSONObject yields null for a non-object entry; whatever fromJson then returns as
            // null is skipped, which keeps the list free of nulls.
            MediationUnitInfo info = MediationUnitInfo.fromJson(jsonArray.optJSONObject(index));
            if (info != null) {
                list.add(info);
            }
        }
        config.setGroups(list);
    }

    /**
     * Builds the list only from object entries that AnrDynaStrategy.fromJson accepts. If the array
     * is non-empty but none qualify, the config still gets an empty list.
     */
    public static void parseAnrDynaStrategies(StrategyConfig config, JSONArray jsonArray) {
        if (config == null || jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        List<AnrDynaStrategy> list = new ArrayList<AnrDynaStrategy>();
        for (int index = 0, len = jsonArray.length(); index < len; ++index) {
            JSONObject each = jsonArray.optJSONObject(index);
            if (each == null) {
                continue;
            }
            AnrDynaStrategy dySt = AnrDynaStrategy.fromJson(each);
            if (dySt != null) {
                list.add(dySt);
            }
        }
        config.setAnrDynaStrategies(list);
    }

    /**
     * Needs format set first, because the price timeout default is picked from it; fromJson sets
     * format before calling this.
     */
    public static void parseCommonConfig(JSONObject result, StrategyConfig config) {
        config.setLscbType(result.optInt(StrategyKeys.lscbTypeKey(), RequestCapMode.MODE_ONE));

        // default price timeout depends on the ad format
        int defaultTimeout = 45000;
        switch (config.getFormat()) {
            case 0:
            case 2:
                defaultTimeout = 3000;
                break;
            case 4:
                defaultTimeout = 4500;
                break;
            default:
                defaultTimeout = 45000;
        }

        // For example, format 4 with lscb_price_t absent gives 4500, and format 0 with
        // lscb_price_t of -1 falls back to 3000. Format 1 with 2000 keeps 2000.
        int priceTimeout = result.optInt(StrategyKeys.lscbPriceTimeKey(), defaultTimeout);
        config.setLscbPriceTimeout(priceTimeout > 0 ? priceTimeout : defaultTimeout);
        config.setLscbCacheType(result.optInt(StrategyKeys.lscbCacheTypeKey(), CacheTypeMode.MODE_ONE));
    }

    /**
     * Returns null only for null input; otherwise it returns a config, possibly only partly
     * filled. Values are set in a fixed order: identifiers and format, groups, the common lscb
     * settings, pl_st, mg_st, then the remaining top-level keys.
     */
    public static StrategyConfig fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        StrategyConfig config = new StrategyConfig();
        try {
            config.setCacheNum(obj.optInt(StrategyKeys.cacheNumKey(), 1));
            config.setParallelReqNum(obj.optInt(StrategyKeys.parallelReqNumKey(), -1));
            config.setRequestTimeout(obj.optLong(StrategyKeys.reqTimeoutKey(), 10000));
            // optString returns an empty string for a missing key, so placementId is not null
            // after fromJson.
            config.setPlacementId(obj.optString(StrategyKeys.plIdKey()));
            config.setSegmentId(obj.optInt(StrategyKeys.segIdKey(), -1));
            config.setAbId(obj.optInt(StrategyKeys.abIdKey(), -1));
            config.setAbItemId(obj.optInt(StrategyKeys.abItemIdKey(), -1));
            config.setSliceId(obj.optInt(StrategyKeys.sliceIdKey(), -1));
            config.setSliceItemId(obj.optInt(StrategyKeys.sliceItemIdKey(), -1));
            // No fallback is passed, so a missing format reads as 0, which parseCommonConfig maps
            // to a 3000 price timeout.
            config.setFormat(obj.optInt(StrategyKeys.formatKey()));
            config.setWfUuid(obj.optString(StrategyKeys.wfUuidKey()));
            config.setAutoRefreshTime(obj.optLong(StrategyKeys.autoRefreshTimeKey(), 0));

            JSONArray groups = obj.optJSONArray(StrategyKeys.groupsKey());
            parseGroups(config, groups);

            parseCommonConfig(obj, config);

            JSONObject placeStrategy = obj.optJSONObject(StrategyKeys.plStKey());
            parseLoadConfig(config, placeStrategy);

            JSONObject mgStrategy = obj.optJSONObject(StrategyKeys.mgStKey());
            parseRefreshConfig(config, mgStrategy);

            config.setMpcConfig(obj.optJSONObject(StrategyKeys.mpcKey()));

            // These keys are read after the nested objects. If an earlier step throws, they stay
            // at Java zero values rather than their fallbacks; for example, waitPriceTimeout is 0
            // instead of 1000.
            config.setWaitPriceSwitch(obj.optInt(StrategyKeys.waitPriceSwKey(), 2));
            config.setWaitPriceTimeout(obj.optLong(StrategyKeys.waitPriceTimeKey(), 1000));
            config.setSendChannelFromSwitch(obj.optInt(StrategyKeys.sendChannelFromSwKey(), 1));
            config.setCacheImplType(obj.optInt(StrategyKeys.cacheImplTypeKey(), 1));
            config.setMaxReqWaitTime(obj.optLong(StrategyKeys.maxReqWaitTimeKey(), 0));
            config.setEstImpNum(obj.optInt(StrategyKeys.estImpNumKey(), 5));
            config.setImpTimeout(obj.optLong(StrategyKeys.impTimeoutKey(), 500));
        } catch (Throwable e) {
            // keep the values parsed so far
        }

        return config;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAbId(int abId) {
        this.abId = abId;
    }

    public int getAbId() {
        return abId;
    }


    public void setAbItemId(int abItemId) {
        this.abItemId = abItemId;
    }

    public int getAbItemId() {
        return abItemId;
    }

    public void setRequestTimeout(long requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public void setAutoRefreshTime(long autoRefreshTime) {
        this.autoRefreshTime = autoRefreshTime;
    }

    public void setImpTimeout(long timeout) {
        impTimeout = timeout;
    }

    public void setEstImpNum(int estImpNum) {
        this.estImpNum = estImpNum;
    }

    public void setMaxReqWaitTime(long timeout) {
        maxReqWaitTime = timeout;
    }

    public void setWaitPriceTimeout(long timeout) {
        waitPriceTimeout = timeout;
    }

    public void setAnrDynaStrategies(List<AnrDynaStrategy> anrDynaStrategies) {
        this.anrDynaStrategies = anrDynaStrategies;
    }

    /**
     * Returns segmentId; there is no separate group field.
     */
    public int getGroupId() {
        return segmentId;
    }

    /**
     * Returns wfUuid; there is no separate strategy id field.
     */
    public String getStrategyId() {
        return wfUuid;
    }

    /**
     * The same test as isBpTkSwitchOn, since both read bpTkSwitch.
     */
    public boolean isReportEnabled() {
        return bpTkSwitch == 1;
    }

}
