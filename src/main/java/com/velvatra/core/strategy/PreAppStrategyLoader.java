/*
 * Reads a per-app strategy JSON file bundled in the app's assets, validates it, and turns its data
 * section into an AppStrategy marked as local. setAssetDir must be called with a non-empty folder
 * before loading; otherwise readStrategyJson returns null. The file text is passed through
 * ContentDecoder before JSON parsing. The result is then checked against the running SDK version
 * and the requested app id. Any rejection or failure yields null rather than an exception.
 */
package com.velvatra.core.strategy;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.api.VELVATRA;
import com.velvatra.core.util.ContentDecoder;
import com.velvatra.core.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class PreAppStrategyLoader {

    public static final String LOG_TAG = "velvatra_PreAppStrategy";
    public String assetDir;

    public void setAssetDir(String assetDir) {
        this.assetDir = assetDir;
    }

    /**
     * Returns null when the file is missing or rejected. It also returns null when
     * AppStrategy.fromJson throws, because that Throwable is swallowed and strategy stays null.
     */
    public synchronized AppStrategy loadStrategy(String appId) {
        JSONObject json = readStrategyJson(appId);
        if (json == null) {
            return null;
        }

        AppStrategy strategy = null;
        try {
            strategy = AppStrategy.fromJson(json);
            // Marks the result as loaded from the bundled asset file.
            strategy.fromLocal = true;
        } catch (Throwable e) {
        }
        return strategy;
    }

    public final JSONObject readStrategyJson(String appId) {
        Context context = SdkSettings.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(assetDir)) return null;

        AssetManager assetManager = context.getResources().getAssets();
        try {
            // The path is the asset folder, the platform separator, then the app id followed by
            // .json; for example, folder strategy and app id a1 give strategy/a1.json.
            String jsonFileName = assetDir + File.separator + appId + ".json";
            Logger.log(LOG_TAG, "getPreAppStrategyStr() >>> fileName: %s", jsonFileName);

            InputStream is = null;
            try {
                is = assetManager.open(jsonFileName);
            } catch (IOException e) {
                // A missing asset is an expected case and returns null without logging.
                return null;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String jsonLine = null;
            StringBuilder sbContent = new StringBuilder();
            // Lines are joined without their line breaks, so the decoder sees one continuous
            // string.
            while ((jsonLine = reader.readLine()) != null) {
                sbContent.append(jsonLine);
            }
            reader.close();

            String content = ContentDecoder.decode(sbContent.toString());
            JSONObject json = new JSONObject(content);
            // 检查sdk版本
            if (!json.isNull("sdk_ver")) {
                String sdkVersion = json.getString("sdk_ver");
                if (!TextUtils.isEmpty(sdkVersion)) {
                    // Versions are compared as integers after dropping the dots, so 6.2.1 becomes
                    // 621. A strategy that needs a higher number than the SDK's is rejected, and a
                    // non-numeric version ends in the catch below with null.
                    int strategyVersionCode = Integer.parseInt(sdkVersion.replace(".", ""));
                    int sdkVersionCode =
                            Integer.parseInt(VELVATRA.getSDKVersionName().replace(".", ""));

                    if (sdkVersionCode < strategyVersionCode) {
                        Log.e(LOG_TAG, String.format("The sdk version(%s) must be greater than or equal to the version(%s) in the app strategy.",
                            sdkVersionCode, strategyVersionCode));
                        return null;
                    }
                }
            }
            // 检查appId是否匹配
            if (!json.isNull("app_id")) {
                String strategyAppId = json.getString("app_id");
                // An absent or empty app_id is accepted; only a different non-empty one rejects
                // the file.
                if (!TextUtils.isEmpty(strategyAppId) && !appId.equals(strategyAppId)) {

                    return null;
                }
            }
            if (!json.isNull("data")) {
                // Only the data object is returned; a file without data falls through to null.
                return json.getJSONObject("data");
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "Get pre app strategy failed: " + e.getMessage());
        }
        return null;
    }
}
