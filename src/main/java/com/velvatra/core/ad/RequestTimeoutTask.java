/*
 * Runs on the load record's main-thread timer when the whole placement load exceeds its wait
 * limit: it reports a load-timeout failure through the loader, then clears the loader's loading
 * flag.
 */
package com.velvatra.core.ad;

import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.cache.LoadRecordHandler;

/**
 * 整个加载超时(max_req_wait_t): 没有回调过结果时回调加载失败, 加载器不再算作加载中
 */
public class RequestTimeoutTask implements Runnable {
    public final PlacementAdLoader loader;
    public final LoadRecordHandler handler;

    public RequestTimeoutTask(PlacementAdLoader loader, LoadRecordHandler handler) {
        this.loader = loader;
        this.handler = handler;
    }

    @Override
    public void run() {
        MCAdapterError timeout = MCAdapterError.AD_LOAD_TIMEOUT;
        loader.handleAdLoadFailed(handler, new AdError(timeout.getErrorCode(), timeout.getErrorMessage()));
        loader.setLoaderLoading(false);
    }
}
