/*
 * A singleton that logs when a placement load starts and when it ends. register also starts the
 * load itself, synchronously on the calling thread.
 */
package com.velvatra.core.ad;

import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.util.AdLog;

/**
 * 加载的登记: 登记时开始加载, 加载结束时注销(记入日志)
 */
public class LoadTaskMonitor {

    private static final LoadTaskMonitor INSTANCE = new LoadTaskMonitor();

    public static LoadTaskMonitor getInstance() {
        return INSTANCE;
    }

    public void register(BaseLoader loader, String placementId, MCAdFormat format) {
        AdLog.log("velvatra", placementId + ", start loading " + format);
        loader.loadAd();
    }

    public void unregister(MCAdFormat format) {
        AdLog.log("velvatra", "loading finished " + format);
    }
}
