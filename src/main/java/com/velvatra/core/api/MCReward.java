/*
 * The reward a rewarded ad grants: an amount and a label.
 */
package com.velvatra.core.api;

/**
 * 激励奖励
 */
public interface MCReward {

    int getAmount();

    String getLabel();
}
