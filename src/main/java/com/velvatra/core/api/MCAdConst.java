/*
 * Holds constant enums. The price type values, 1 for exact and 2 for estimate, are what
 * MediationAdInfo.getNetworkPriceType returns.
 */
package com.velvatra.core.api;

public class MCAdConst {

    /**
     * 渠道价格类型: 渠道回传的精确价格, 或预估价格
     */
    public enum MCAdNetworkPriceType {
        EXACT(1),
        ESTIMATE(2);

        public final int value;

        MCAdNetworkPriceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
