/*
 * An immutable MCReward value. create and createDefault are factory methods; createDefault covers
 * networks that report no reward.
 */
package com.velvatra.core.api;

public class MCRewardImpl implements MCReward {

    public static final String DEFAULT_LABEL = "";

    public final int amount;
    public final String label;

    public MCRewardImpl(int amount, String label) {
        this.amount = amount;
        this.label = label;
    }

    public static MCReward create(int amount, String label) {
        return new MCRewardImpl(amount, label);
    }

    /**
     * 渠道未给出奖励时的默认奖励
     */
    public static MCReward createDefault() {
        // The default reward has amount 0 and uses DEFAULT_LABEL as its label.
        return new MCRewardImpl(0, DEFAULT_LABEL);
    }

    @Override
    public int getAmount() {
        return amount;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return "MCReward{amount=" + amount + ", label=" + label + "}";
    }
}
