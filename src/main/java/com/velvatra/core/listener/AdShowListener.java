/*
 * Show-time callbacks for a displayed ad, each given the ad's info. Reward and reward failure are
 * separate calls, as are video start and end, expand and collapse, plus revenue paid.
 */
package com.velvatra.core.listener;

import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCReward;

/**
 * 展示中的广告事件
 */
public interface AdShowListener {

    void onAdShow(MCAdInfo adInfo);

    void onAdDisplayFailed(MCAdInfo adInfo, MCAdapterError error);

    void onAdClick(MCAdInfo adInfo);

    void onAdClose(MCAdInfo adInfo);

    void onAdReward(MCAdInfo adInfo, MCReward reward);

    void onAdRewardFailed(MCAdInfo adInfo);

    void onAdVideoStart(MCAdInfo adInfo);

    void onAdVideoEnd(MCAdInfo adInfo);

    void onAdRevenuePaid(MCAdInfo adInfo);

    void onAdExpanded(MCAdInfo adInfo);

    void onAdCollapsed(MCAdInfo adInfo);
}
