/*
 * A single callback fired once every network placement of a load has finished.
 */
package com.velvatra.core.api;

/**
 * 一次加载的全部渠道广告位都已结束
 */
public interface MCAdExListener {

    void onAdLoadFinished();
}
