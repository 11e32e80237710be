/*
 * Single shared instance that sends ad events as JSON to the strategy's upload address on the
 * EventBus. track turns a record into JSON with the event id and request id. send then adds type,
 * time and common parameters. Nothing is sent when there is no strategy, reportSwitch is not 1, or
 * the address is empty. Network errors are only logged.
 */
package com.velvatra.core.report;

import android.content.Context;
import android.text.TextUtils;

import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.network.HttpClient;
import com.velvatra.core.strategy.AppStrategy;
import com.velvatra.core.thread.EventBus;
import com.velvatra.core.util.AdLog;
import com.velvatra.core.util.CommonParamsHelper;

import org.json.JSONObject;

/**
 * 广告事件跟踪: 以 JSON POST 到策略中的上报地址(uploadAddress), 上报开关关闭或地址为空时不上报.
 * 事件id: 4 展示, 6 点击, 8 视频开始, 9 视频结束, 10 加载请求, 12 加载返回, 13 调用展示, 17 渠道初始化失败, 22 竞价胜出, 23 竞价失败, 25 奖励
 */
public class AdEventTracker {

    public static final String TAG = "report";
    private static final AdEventTracker INSTANCE = new AdEventTracker();

    public static AdEventTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void track(int eventId, AdRecord info) {
        // A null record still sends an event with event_id but no req_id.
        JSONObject event = info != null ? info.toJson() : new JSONObject();
        try {
            event.put("event_id", eventId);
            if (info != null) {
                event.put("req_id", info.getRequestId());
            }
        } catch (Exception ignore) {
        }
        send("track", event);
    }

    /**
     * 在后台线程上报一个事件
     */
    public static void send(String type, final JSONObject event) {
        AppStrategy strategy = SdkSettings.getInstance().getAppStrategy();
        // The check runs on the caller's thread before any field is added, so a disabled report
        // leaves the event object untouched.
        if (strategy == null || strategy.reportSwitch != 1 || TextUtils.isEmpty(strategy.uploadAddress)) {
            return;
        }
        // The URL is captured now, so a strategy change before the post runs does not redirect
        // this event.
        final String url = strategy.uploadAddress;
        try {
            // These keys overwrite any keys of the same name already in the event.
            event.put("type", type);
            event.put("time", System.currentTimeMillis());
            event.put("common", CommonParamsHelper.getCommonParams());
        } catch (Exception ignore) {
        }
        EventBus.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response body is ignored; on failure the event is dropped after a
                    // warning under the report tag.
                    HttpClient.post(url, event.toString());
                } catch (Exception e) {
                    AdLog.warn(TAG, "report failed: " + e.getMessage());
                }
            }
        });
    }
}
