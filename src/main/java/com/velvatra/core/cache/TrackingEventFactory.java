/*
 * Builds a small JSON sub-event for a tracking record that holds its type, whether the video
 * finished and whether a reward was granted.
 */
package com.velvatra.core.cache;

import org.json.JSONObject;

/**
 * 跟踪记录中的子事件, 如激励结果
 */
public class TrackingEventFactory {

    public static JSONObject create(int type, boolean videoFinished, boolean rewarded) {
        JSONObject event = new JSONObject();
        try {
            event.put("type", type).put("video_finished", videoFinished).put("rewarded", rewarded);
        } catch (Exception ignore) {
        }
        return event;
    }
}
