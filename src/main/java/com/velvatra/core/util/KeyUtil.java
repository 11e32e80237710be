/*
 * For example, "r1", "s2" and 100 give "r1_s2_100".
 */
package com.velvatra.core.util;

/**
 * 生成插件回调键: 请求id_广告源id_时间
 */
public class KeyUtil {

    public static String createKey(String requestId, String adSourceId, long time) {
        return requestId + "_" + adSourceId + "_" + time;
    }
}
