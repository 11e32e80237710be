/*
 * Fetches the app strategy over HTTP. start reports onRequestStart on the caller's thread. With no
 * server URL it fails at once; otherwise it posts the request to the EventBus. The result comes
 * back on the main thread as either the data JSON or an ErrorInfo. A response code of
 * CODE_APP_DELETED also sets a stored flag in preferences.
 */
package com.velvatra.core.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.cache.ErrorInfo;
import com.velvatra.core.strategy.AppStrategy;
import com.velvatra.core.thread.EventBus;
import com.velvatra.core.util.CommonParamsHelper;
import com.velvatra.core.util.PrefsHelper;

import org.json.JSONObject;

import java.util.Map;

/**
 * 请求APP策略: POST {服务器地址}/strategy?key={appId}, 请求体带 token、已缓存分段版本与自定义设置.
 * 响应 {"code":0,"data":{策略}}; code 为 CODE_APP_DELETED 时记录APP已停用.
 */
public class AppStrategyRequest {

    public static final String NAME = "strategy";
    public static final int CODE_APP_DELETED = 3;

    public final Context context;
    public final String appId;
    public final String token;
    /**
     * Cached segment versions; null is sent as an empty JSON object.
     */
    public final Map<String, String> cachedParams;
    public final String extra;

    public AppStrategyRequest(Context context, String appId, String token, Map<String, String> cachedParams, String extra) {
        this.context = context;
        this.appId = appId;
        this.token = token;
        this.cachedParams = cachedParams;
        this.extra = extra;
    }

    /**
     * action is passed back unchanged in every callback, so the listener can tell calls apart.
     */
    public void start(final int action, final RequestListener listener) {
        final SdkSettings settings = SdkSettings.getInstance();
        listener.onRequestStart(action);
        final String baseUrl = settings.getServerUrl();
        // This failure is reported on the caller's thread without posting, after onRequestStart
        // has already fired.
        if (TextUtils.isEmpty(baseUrl)) {
            listener.onRequestFailed(action, "server url is not set", new ErrorInfo("-1", "server url is not set", ""));
            return;
        }
        // The app id is URL-encoded so characters such as & or spaces cannot break the query.
        final String url = baseUrl + "/" + NAME + "?key=" + Uri.encode(appId);
        EventBus.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    // The map is read once, so the request body and the copy stored in data come
                    // from the same map.
                    Map<String, Object> customSettings = settings.getCustomMaps();
                    // getCommonParams supplies the base body; put returns the same object, so the
                    // calls chain.
                    JSONObject body = CommonParamsHelper.getCommonParams()
                            .put("token", token)
                            .put("cached", cachedParams != null ? new JSONObject(cachedParams) : new JSONObject())
                            .put(AppStrategy.JsonKeys.CUSTOM_SETTINGS, new JSONObject(customSettings))
                            .put("extra", extra);
                    // A non-200 status, an I/O failure and an unparsable body all throw, ending in
                    // the catch below with code -1.
                    JSONObject response = new JSONObject(HttpClient.post(url, body.toString()));
                    int code = response.optInt("code", -1);
                    // The deleted flag is stored even though the response is still treated as an
                    // error, because code is not 0.
                    if (code == CODE_APP_DELETED) {
                        PrefsHelper.putLong(context, "velvatra_app_is_delete", "is_delete", 1L);
                    }
                    JSONObject data = response.optJSONObject("data");
                    // Success needs both code 0 and a data object; for example, code 0 with no
                    // data becomes an error with code "0".
                    if (code != 0 || data == null) {
                        result = new ErrorInfo(String.valueOf(code), "strategy response error: " + response.optString("msg"), url);
                    } else {
                        // 记住请求时的自定义设置, 设置变化时策略视为过期
                        data.put(AppStrategy.JsonKeys.CUSTOM_SETTINGS, new JSONObject(customSettings));
                        result = data;
                    }
                } catch (Exception e) {
                    result = new ErrorInfo("-1", "strategy request failed: " + e.getMessage(), url);
                }
                final Object response = result;
                // Both outcomes are handed over on the main thread, so the listener always sees
                // results there after the worker finishes.
                settings.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response instanceof ErrorInfo) {
                            listener.onRequestFailed(action, ((ErrorInfo) response).message, (ErrorInfo) response);
                        } else {
                            listener.onRequestSuccess(action, response);
                        }
                    }
                });
            }
        });
    }
}
