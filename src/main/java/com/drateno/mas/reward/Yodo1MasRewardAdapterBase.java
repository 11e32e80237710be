/*
 * Base of single-unit rewarded adapters: it keeps a loaded/not-loaded status that a load sets and
 * that any load failure, show failure or open clears, then forwards each outcome to the shared
 * callbacks. It adds the reward-earned event. The load and show entry points here only log.
 */
package com.drateno.mas.reward;

import android.app.Activity;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdvertAdapterBase;

import java.util.Collections;

public abstract class Yodo1MasRewardAdapterBase extends Yodo1MasAdvertAdapterBase {
    protected AdvertStatus rewardStatus = AdvertStatus.NONE;

    public Yodo1MasRewardAdapterBase(AdId adId) {
        super(Collections.singletonList(adId));
    }

    public boolean isRewardAdLoaded() {
        return rewardStatus == AdvertStatus.LOADED;
    }

    public void loadRewardAdvert(Activity activity) {
        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, unit: " + getAdUnitId() + ", status: " + rewardStatus);
    }

    public void showRewardAdvertFromActivity(Activity activity) {
        Yodo1MasLog.d(TAG, "method: showRewardAdvertFromActivity, unit: " + getAdUnitId() + ", status: " + rewardStatus);
    }

    @Override
    protected void callbackLoad(Yodo1MasAdRequestResultInfo result) {
        // Set first, so a listener checking isRewardAdLoaded during EVENT_LOADED already sees
        // true.
        rewardStatus = AdvertStatus.LOADED;
        super.callbackLoad(result);
    }

    @Override
    protected void callbackError(Yodo1MasError error, int code, String message, Yodo1MasAdRequestResultInfo result) {
        rewardStatus = AdvertStatus.NONE;
        super.callbackError(error, code, message, result);
    }

    @Override
    protected void callbackOpen() {
        // An opened ad can't be shown again, so a new load is needed before it counts as loaded.
        rewardStatus = AdvertStatus.NONE;
        super.callbackOpen();
    }

    protected void callbackEarned() {
        // Leaves rewardStatus untouched.
        callbackEvent(Yodo1Mas.EVENT_REWARD_EARNED, null);
    }
}
