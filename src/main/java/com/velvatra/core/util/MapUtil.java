/*
 * Reads typed values from callback maps without throwing and formats stack traces as text.
 */
package com.velvatra.core.util;

import com.velvatra.core.api.CollectionUtils;

import java.util.Map;

/**
 * 插件回调参数取值(缺失或类型不符时返回 null / 0); 异常堆栈文本
 */
public class MapUtil {

    public static String getString(Map<String, Object> map, String key) {
        return CollectionUtils.getStringFromMap(map, key, null);
    }

    public static double getDouble(Map<String, Object> map, String key) {
        Object value = map != null ? map.get(key) : null;
        // Any Number converts, so Integer 3 gives 3.0. A String "3", a missing key or a null map
        // gives 0.
        return value instanceof Number ? ((Number) value).doubleValue() : 0d;
    }

    public static long getLong(Map<String, Object> map, String key) {
        Object value = map != null ? map.get(key) : null;
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    /**
     * 异常堆栈的文本, 用于错误上报
     */
    public static String stackTraceToString(StackTraceElement[] stackTrace) {
        StringBuilder builder = new StringBuilder();
        // A null or empty stack trace gives "". Otherwise each frame is followed by a newline.
        for (int i = 0; stackTrace != null && i < stackTrace.length; i++) {
            builder.append(stackTrace[i]).append('\n');
        }
        return builder.toString();
    }
}
