package com.velvatra.core.util;

import java.util.Map;

/**
 * 插件回调参数取值; 缺失或类型不符时返回 null / 0
 */
public class MapUtil {

    public static String getString(Map<String, Object> map, String key) {
        Object value = map != null ? map.get(key) : null;
        return value != null ? String.valueOf(value) : null;
    }

    public static double getDouble(Map<String, Object> map, String key) {
        Object value = map != null ? map.get(key) : null;
        return value instanceof Number ? ((Number) value).doubleValue() : 0d;
    }

    public static long getLong(Map<String, Object> map, String key) {
        Object value = map != null ? map.get(key) : null;
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
