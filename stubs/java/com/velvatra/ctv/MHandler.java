// Stand-in for the velvatra CTV plugin module (com.velvatra.ctv): its entry point. The plugin is present only after
// install(); it keeps the init data, answers a filled ad with the price registered for its ad source (else an error),
// and echoes a server-compare request's data; answers are posted on the main looper to the registered callback.
package com.velvatra.ctv;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MHandler {

    private static PluginListener listener;
    private static PluginCallback callback;
    private static Map<String, Object> initData;
    private static final Map<String, Double> prices = new HashMap<>();

    public static synchronized void install() {
        listener = new PluginListener() {
            @Override
            public void onEvent(int code, Map<String, Object> data) {
                handle(code, data);
            }
        };
    }

    public static synchronized void uninstall() {
        listener = null;
        callback = null;
        initData = null;
        prices.clear();
    }

    public static synchronized void registerPrice(String adSourceId, double price) {
        prices.put(adSourceId, price);
    }

    public static synchronized Map<String, Object> getInitData() {
        return initData;
    }

    public static synchronized PluginListener getPluginListener() {
        return listener;
    }

    public static synchronized void setCallback(PluginCallback pluginCallback) {
        callback = pluginCallback;
    }

    private static synchronized void handle(int code, Map<String, Object> data) {
        final Map<String, Object> answer = new HashMap<>();
        final int result;
        if (code == 0) {
            initData = data;
            return;
        } else if (code == 1) {
            result = 0;
            Double price = prices.get(String.valueOf(data.get("adsourceId")));
            answer.put("m_t_d", data.get("m_t_d"));
            long now = System.currentTimeMillis();
            answer.put("start_t", now);
            answer.put("end_t", now);
            answer.put("time", 0L);
            if (price != null) {
                answer.put("prc", price);
            } else {
                answer.put("err", "no price");
            }
        } else {
            result = 1;
            answer.put("pl_id", data.get("pl_id"));
            answer.put("cp_id", data.get("cp_id"));
            answer.put("data", String.valueOf(data.get("data")));
        }
        final PluginCallback target = callback;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onCallback(result, answer);
                }
            });
        }
    }
}
