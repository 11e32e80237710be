/*
 * Stores the price sent back by the plugin as the record's actual price and logs it with the
 * request id and the adapter.
 */
package com.velvatra.core.util;

import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.cache.AdRecord;

/**
 * 插件回传的真实价格写回广告记录, 之后生成的广告信息以该价格为准
 */
public class PriceUtil {

    public static void updatePrice(AdRecord record, MCMediationAdapter adapter, double price) {
        record.setActualPrice(price);
        AdLog.info("price", "update price " + price + " for " + record.getRequestId() + ", adapter=" + adapter);
    }
}
