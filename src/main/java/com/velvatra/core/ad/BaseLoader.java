/*
 * loadAd reads the placement's strategy groups, sets pending to their count and hands each unit to
 * loadUnit. loadUnit either fails the unit at once (unknown mediation, request capping) or sends a
 * LoadRequest whose callback reports back later. Every unit result decrements pending under the
 * loader's monitor, and the result that brings it to zero calls finish. loadCallback must be set
 * before loadAd, because failures are reported synchronously from inside loadAd.
 */
package com.velvatra.core.ad;

import android.content.Context;

import com.velvatra.banner.api.MCBannerSize;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCMediationInfo;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.cache.MediationUnitInfo;
import com.velvatra.core.callback.AdLoadListener;
import com.velvatra.core.constant.tracking.FormatKeys;
import com.velvatra.core.frequency.FrequencyControl;
import com.velvatra.core.frequency.PlacementCappingChecker;
import com.velvatra.core.listener.AdLoadCallback;
import com.velvatra.core.report.AdReportUtil;
import com.velvatra.core.strategy.AppStrategy;
import com.velvatra.core.strategy.StrategyConfig;
import com.velvatra.core.util.AdLog;
import com.velvatra.core.util.AdTrackingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次广告位加载: 同时请求瀑布流(策略 groups)的全部渠道广告位(达到请求限制的不请求), 每个结果交给 loadCallback;
 * 全部返回后结束, 一个也没有加载成功时回调 onAdLoadError(错误表: 渠道广告位id -> 错误)
 */
public class BaseLoader {
    public static final String TAG = "base_loader";

    public final AdRequestParams params;
    public volatile AdLoadListener loadCallback;
    public volatile boolean loading = true;
    /**
     * Units still without a result, guarded by this; it only reaches zero once, and that result
     * calls finish.
     */
    public int pending;
    /**
     * Set by any successful unit; finish reads it to decide whether to report onAdLoadError.
     */
    public boolean filled;
    /**
     * Keyed by unit id, so two failing units with the same id keep only the later error.
     */
    public final Map<String, MCAdapterError> errors = new HashMap<>();

    public BaseLoader(AdRequestParams params) {
        this.params = params;
    }

    public boolean isFinished() {
        return !loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void loadAd() {
        AppStrategy appStrategy = SdkSettings.getInstance().getAppStrategy();
        StrategyConfig config = appStrategy != null ? appStrategy.getPlacementStrategy(params.placementId) : null;
        // No strategy or no groups gives an empty list, which finishes at once with onAdLoadError
        // and an empty error map.
        List<MediationUnitInfo> units = config != null && config.hasGroups() ? config.getGroups() : new ArrayList<MediationUnitInfo>();
        AdLog.info(TAG, params.placementId + ", load " + units.size() + " units");
        synchronized (this) {
            // Set before any unit starts, so a unit failing synchronously in the loop cannot drive
            // the count to zero early.
            pending = units.size();
        }
        if (units.isEmpty()) {
            finish();
            return;
        }
        for (MediationUnitInfo unit : units) {
            // config is non-null here, because units is only non-empty when config had groups; the
            // request timeout is narrowed to int.
            loadUnit(findMediation(appStrategy, unit.getMediationId()), unit, (int) config.getRequestTimeout());
        }
    }

    public static MCMediationInfo findMediation(AppStrategy appStrategy, int mediationId) {
        for (MCMediationInfo info : appStrategy.getMediations()) {
            if (info.getMediationId() == mediationId) {
                return info;
            }
        }
        return null;
    }

    public void loadUnit(final MCMediationInfo mediationInfo, final MediationUnitInfo unit, int fetchTimeout) {
        if (mediationInfo == null) {
            // A mediation missing from the strategy still counts as a unit result, so pending
            // keeps dropping toward zero.
            unitFailed(unit, new MCAdapterError(-5204, "mediation is not in the strategy: " + unit.getMediationId()));
            return;
        }
        final AdRecord record = new AdRecord(params.adRecord.getRequestId(), params.placementId);
        Context context = params.context != null ? params.context : SdkSettings.getInstance().getContext();
        PlacementCappingChecker checker = PlacementCappingChecker.getInstance(context);
        String formatKey = FormatKeys.getKey(params.adFormat);
        int capping = checker.checkRequest(unit, formatKey);
        // A capped unit is reported as a load error and failed without a request. A unit that
        // passes records its request at once, so later checks count it.
        if (capping != FrequencyControl.noFilterCode) {
            AdTrackingHelper.applyMediationUnit(record, null, unit);
            record.setLimitReason(capping);
            AdReportUtil.reportLoadError(record, null);
            unitFailed(unit, new MCAdapterError(capping, "ad source request capping"));
            return;
        }
        checker.recordRequest(unit, formatKey);
        LoadRequest request = new LoadRequest();
        request.context = context;
        request.format = params.adFormat;
        request.mediationInfo = mediationInfo;
        request.loadInfo = new MCLoadInfo(unit, fetchTimeout);
        request.loadInfo.loadExtraParameter.putAll(params.customParams);
        request.loadInfo.extraParameter.putAll(params.customStrings);
        // Only the BANNER format gets a size, always the 320x50 one; all other formats send null.
        request.bannerSize = params.adFormat == MCAdFormat.BANNER ? MCBannerSize.BANNER : null;
        request.placementId = params.placement;
        request.contentRating = params.customData;
        request.trackingInfo = record;
        request.adSourceEventListener = params.sourceEventListener;
        request.loadCallback = new AdLoadCallback() {
            // Ignores a second report from the same adapter, such as a failure after a success, so
            // each unit decrements pending exactly once.
            public boolean done;

            @Override
            public void onAdapterCreated(MCMediationAdapter adapter) {
                AdLog.debug(TAG, "adapter created for " + unit);
            }

            @Override
            public void onLoadSuccess(AdHolder adHolder) {
                if (done) {
                    return;
                }
                done = true;
                adHolder.rawAdInfo = adHolder.adInfo.adInfo;
                adHolder.mediationInfo = mediationInfo;
                AdTrackingHelper.fillAdInfo(record, adHolder.adInfo);
                boolean isFinished;
                synchronized (BaseLoader.this) {
                    filled = true;
                    // Example: with 3 units, the first two results leave pending at 2 and then 1;
                    // the third makes it 0, so only that result sees isFinished true.
                    isFinished = --pending == 0;
                }
                // Listeners are called outside the lock, so a listener may call back into the
                // loader without blocking.
                loadCallback.onAdReady(adHolder, isFinished);
                loadCallback.onAdLoaded(adHolder, isFinished);
                if (isFinished) {
                    finish();
                }
            }

            @Override
            public void onLoadFailed(MCAdapterError error) {
                if (done) {
                    return;
                }
                done = true;
                unitFailed(unit, error);
            }
        };
        MediationManager.getInstance(mediationInfo.getMediationId()).loadAd(request);
    }

    public void unitFailed(MediationUnitInfo unit, MCAdapterError error) {
        boolean isFinished;
        synchronized (this) {
            errors.put(unit.getUnitId(), error);
            // The error is stored before the decrement, so the error map that finish copies
            // includes this unit.
            isFinished = --pending == 0;
        }
        loadCallback.onAdLoadFailed(error, isFinished);
        if (isFinished) {
            finish();
        }
    }

    /**
     * Example: with 2 units where one fails and one is capped, filled stays false, and the
     * listener gets an AD_LOAD_FAILED error holding both unit errors, then onAdLoadFinished.
     */
    public void finish() {
        // Cleared first, so isFinished already returns true when the callbacks below run.
        loading = false;
        if (!filled) {
            MCAdapterError failed = MCAdapterError.AD_LOAD_FAILED;
            // The map is copied, so the error handed out does not change if errors is modified
            // later.
            loadCallback.onAdLoadError(new AdError(failed.getErrorCode(), failed.getErrorMessage(), new HashMap<>(errors)));
        }
        loadCallback.onAdLoadFinished();
    }
}
