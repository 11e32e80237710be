/*
 * Performs a blocking JSON POST. It sends the body as UTF-8 with a 10-second connect timeout and
 * read timeout, and returns the response as a UTF-8 string only for status 200. The connection is
 * disconnected in every case, through finally.
 */
package com.velvatra.core.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 同步 HTTP POST(JSON), 在后台线程调用
 */
public class HttpClient {

    /**
     * Used for both the connect timeout and the read timeout, in milliseconds.
     */
    public static final int TIMEOUT_MS = 10000;

    /**
     * @return 响应体; 非 200 时抛出 IOException("http " + 状态码)
     */
    public static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes such as 204, becomes an
            // IOException carrying the status.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // Copies the stream in 4096-byte chunks until read stops returning data.
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // Decoding only after all bytes are collected keeps multi-byte UTF-8 characters whole
            // across chunk boundaries.
            return buffer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
