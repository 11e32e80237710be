/*
 * Receives the events of an ad being shown, from display through video playback and reward outcome
 * to paid revenue. AdCacheEntry's show forwarder maps adapter events onto these methods, renaming
 * the click and reward ones.
 */
package com.velvatra.core.show;

import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCReward;

/**
 * 广告位展示中的广告事件(加载器一侧)
 */
public interface AdShowListener {

    void onAdDisplayFailed(MCAdInfo adInfo, MCAdapterError error);

    void onAdClicked(MCAdInfo adInfo);

    void onAdVideoStart(MCAdInfo adInfo);

    void onAdShow(MCAdInfo adInfo);

    void onAdClose(MCAdInfo adInfo);

    void onAdVideoEnd(MCAdInfo adInfo);

    void onAdCollapsed(MCAdInfo adInfo);

    void onAdExpanded(MCAdInfo adInfo);

    void onAdRevenuePaid(MCAdInfo adInfo);

    void onAdRewarded(MCAdInfo adInfo, MCReward reward);

    void onAdRewardFailed(MCAdInfo adInfo);
}
