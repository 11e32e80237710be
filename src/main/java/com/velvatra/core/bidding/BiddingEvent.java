/*
 * A plain data holder for one show-time price comparison, passed to BiddingEventManager.add. All
 * fields are public and start as null.
 */
package com.velvatra.core.bidding;

import com.velvatra.core.ad.AdHolder;
import com.velvatra.core.strategy.StrategyConfig;

import java.util.List;

/**
 * 一次展示时参与比价的缓存广告
 */
public class BiddingEvent {
    public String showKey;
    public String placementId;
    public String placementName;
    public StrategyConfig strategyConfig;
    public List<AdHolder> cacheList;
}
