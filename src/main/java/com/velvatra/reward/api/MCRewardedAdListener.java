/*
 * Extends the shared ad listener with reward outcomes and video start and complete callbacks.
 * MCRewardedAd.setListener stores an instance on its loader as the ad listener.
 */
package com.velvatra.reward.api;

import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCAdListener;
import com.velvatra.core.api.MCReward;

/**
 * 激励广告回调
 */
public interface MCRewardedAdListener extends MCAdListener {

    void onUserRewarded(MCAdInfo adInfo, MCReward reward);

    void onUserRewardFailed(MCAdInfo adInfo);

    void onRewardedVideoStarted(MCAdInfo adInfo);

    void onRewardedVideoCompleted(MCAdInfo adInfo);
}
