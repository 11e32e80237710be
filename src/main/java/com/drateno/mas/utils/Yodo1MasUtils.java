package com.drateno.mas.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Yodo1MasUtils {

    /** The SDK version an adapter module keeps in its BuildConfig (SDK_VERSION_NAME); null when absent. */
    public static String getNetworkSDKVersion(String buildConfigClassName) {
        return getNetworkSDKVersion(buildConfigClassName, "SDK_VERSION_NAME");
    }

    /** A static String field of the class, null when the class or field is absent. */
    public static String getNetworkSDKVersion(String className, String staticFieldName) {
        try {
            return (String) Class.forName(className).getField(staticFieldName).get(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** GET the address (body null) or POST the JSON body to it; returns the answer, fails on a non-2xx status. */
    public static String request(String address, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + address);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
