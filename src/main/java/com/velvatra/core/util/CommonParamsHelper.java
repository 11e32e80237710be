/*
 * Builds a new JSON object of app, SDK and device parameters on each call. It reads SdkSettings,
 * the SDK version and Build each time.
 */
package com.velvatra.core.util;

import android.content.Context;
import android.os.Build;

import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.api.VELVATRA;

import org.json.JSONObject;

/**
 * 请求与上报共用的公共参数
 */
public class CommonParamsHelper {

    public static JSONObject getCommonParams() {
        SdkSettings settings = SdkSettings.getInstance();
        Context context = settings.getContext();
        JSONObject params = new JSONObject();
        try {
            params.put("app_id", settings.getAppId());
            params.put("sdk_ver", VELVATRA.getSDKVersionName());
            params.put("os", "android");
            params.put("os_ver", Build.VERSION.SDK_INT);
            // A null context gives an empty package name instead of failing. Null values from
            // settings drop their keys, because org.json removes a key on put with null.
            params.put("pkg", context != null ? context.getPackageName() : "");
            params.put("model", settings.getDeviceName());
        } catch (Exception ignore) {
        }
        return params;
    }
}
