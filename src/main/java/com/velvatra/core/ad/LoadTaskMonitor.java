package com.velvatra.core.ad;

import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.util.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 运行中的加载(每种广告格式最近一次): 登记时开始加载, 加载结束时注销
 */
public class LoadTaskMonitor {

    private static final LoadTaskMonitor INSTANCE = new LoadTaskMonitor();

    public final Map<MCAdFormat, BaseLoader> running = new ConcurrentHashMap<>();

    public static LoadTaskMonitor getInstance() {
        return INSTANCE;
    }

    public void register(BaseLoader loader, String placementId, MCAdFormat format) {
        AdLog.log("velvatra", placementId + ", start loading " + format);
        running.put(format, loader);
        loader.loadAd();
    }

    public void unregister(MCAdFormat format) {
        running.remove(format);
    }
}
