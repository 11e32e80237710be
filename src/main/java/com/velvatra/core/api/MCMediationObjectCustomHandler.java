/*
 * A developer hook that returns a price for an ad, worked out from the network's raw ad object.
 */
package com.velvatra.core.api;

/**
 * 开发者根据渠道原始广告对象给出价格
 */
public interface MCMediationObjectCustomHandler {

    double getCustomHandlerPrice(MCAdInfo adInfo, Object mediationAdObject);
}
