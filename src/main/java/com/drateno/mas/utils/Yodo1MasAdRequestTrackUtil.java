/*
 * Builds the analytics request result for one ad request, either for an outside mediation or for a
 * network that MAS mediates itself. The self-mediated builder calls the general one with DRATENO
 * as the mediation name, the network code as the ad source and no unit id. It then attaches one
 * waterfall entry that repeats the result, duration and error with the network and placement id.
 * Each result is also logged.
 */
package com.drateno.mas.utils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;

/**
 * Builds the result of one ad request for the analytics record (Yodo1MasAdRequestTrackData).
 */
public class Yodo1MasAdRequestTrackUtil {
    private static final String TAG = "[Yodo1MasAdRequestTrackUtil]";
    /**
     * Mediation name given to every request that MAS mediates itself.
     */
    private static final String MEDIATION_DRATENO = "DRATENO";

    /** A network that MAS mediates itself: the mediation is DRATENO, the network's details go into a waterfall entry. */
    public static Yodo1MasAdRequestResultInfo getYodo1MediationAdRequestResult(Yodo1Mas.AdType adType, String advertCode, String unitId,
                                                                              boolean success, long duration, String errorCode, String errorMessage) {
        // unitId is kept off the mediation level (null) and recorded only as the waterfall's
        // placement_id; e.g. a failed BIGO native request yields mediationName DRATENO, adSource
        // BIGO.
        Yodo1MasAdRequestResultInfo info = getMediationAdRequestResult(adType, MEDIATION_DRATENO, advertCode, null, success,
                duration, errorCode, errorMessage);
        Yodo1MasAdRequestResultInfo.Yodo1MasWaterfallInfo waterfall = new Yodo1MasAdRequestResultInfo.Yodo1MasWaterfallInfo();
        waterfall.adNetwork = advertCode;
        waterfall.mediation = MEDIATION_DRATENO;
        waterfall.placement_id = unitId;
        // Copied from the outer result, so both levels agree.
        waterfall.result = info.adResult;
        waterfall.duration = duration;
        waterfall.errorCode = errorCode;
        waterfall.errorMessage = errorMessage;
        info.waterfall = waterfall;
        return info;
    }

    /** An outside mediation (advertCode) that filled the request from adSource. */
    public static Yodo1MasAdRequestResultInfo getMediationAdRequestResult(Yodo1Mas.AdType adType, String advertCode, String adSource, String unitId,
                                                                        boolean success, long duration, String errorCode, String errorMessage) {
        Yodo1MasAdRequestResultInfo info = new Yodo1MasAdRequestResultInfo();
        info.mediationName = advertCode;
        info.adSource = adSource;
        info.mediationUnitId = unitId;
        // The outcome is stored as the name field of the matching AdResult constant.
        info.adResult = (success ? Yodo1MasDataAnalytics.AdResult.Success : Yodo1MasDataAnalytics.AdResult.Failed).name;
        info.adDuration = duration;
        info.adErrorCode = errorCode;
        info.adErrorMessage = errorMessage;
        // errorMessage is null for a success, so such a log line ends in null.
        Yodo1MasLog.d(TAG, adType.getName() + " request " + advertCode + "/" + adSource + ": " + info.adResult + " " + errorMessage);
        return info;
    }
}
