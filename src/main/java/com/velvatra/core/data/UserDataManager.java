/*
 * Single shared instance that serializes the SDK's custom map to JSON text on every call, so the
 * output follows the current settings.
 */
package com.velvatra.core.data;

import com.velvatra.core.ad.SdkSettings;

import org.json.JSONObject;

/**
 * 开发者设置的用户数据(渠道定制化规则, 如 user_id), 以 JSON 文本提供给插件
 */
public class UserDataManager {

    private static final UserDataManager INSTANCE = new UserDataManager();

    public static UserDataManager getInstance() {
        return INSTANCE;
    }

    public String getUserData() {
        return new JSONObject(SdkSettings.getInstance().getCustomMaps()).toString();
    }
}
