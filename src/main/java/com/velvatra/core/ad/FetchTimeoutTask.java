/*
 * A Runnable for when the wait time ends. Running it passes the stored handler back to the
 * loader's handleFetchTimeout, which does all the work.
 */
package com.velvatra.core.ad;

import com.velvatra.core.cache.LoadRecordHandler;

/**
 * 等待时间(lscb_price_t)已到: 回调已缓存的最好广告, 开屏广告回调超时
 */
public class FetchTimeoutTask implements Runnable {
    public final PlacementAdLoader loader;
    public final LoadRecordHandler handler;

    public FetchTimeoutTask(PlacementAdLoader loader, LoadRecordHandler handler) {
        this.loader = loader;
        this.handler = handler;
    }

    @Override
    public void run() {
        loader.handleFetchTimeout(handler);
    }
}
