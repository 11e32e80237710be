/*
 * String constants for event logging. The AD_ names label show-time events such as display, click,
 * reward, video start and end, and revenue. The two RESULT_ values mark an event's outcome.
 */
package com.velvatra.core.constant.tracking;

/**
 * 广告事件日志的事件名与结果
 */
public class EventKeys {
    public static final String AD_CLICK = "ad_click";
    public static final String AD_REWARD = "ad_reward";
    public static final String AD_REWARD_FAILED = "ad_reward_failed";
    public static final String AD_CLOSED = "ad_closed";
    public static final String AD_VIDEO_START = "ad_video_start";
    public static final String AD_VIDEO_ENDED = "ad_video_ended";
    public static final String AD_SHOWN = "ad_shown";
    public static final String AD_SHOWN_FAILED = "ad_shown_failed";
    public static final String AD_REVENUE_PAID = "ad_revenue_paid";
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_FAILED = "failed";
}
