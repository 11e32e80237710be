/*
 * Static helpers that read typed values out of loosely typed maps and fall back to a default
 * instead of throwing. There is also a shallow copy of a JSONObject into a new HashMap.
 */
package com.velvatra.core.api;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Map 取值工具, map 为 null 或值类型不符时返回默认值
 */
public class CollectionUtils {

    public static String getStringFromMap(Map<String, Object> map, String key, String defValue) {
        Object value = map != null ? map.get(key) : null;
        // Any non-null value is turned into a string, so an Integer 5 gives "5"; only a missing
        // key or a null value gives the default.
        return value != null ? String.valueOf(value) : defValue;
    }

    public static int getIntFromMap(Map<String, Object> map, String key, int defValue) {
        Object value = map != null ? map.get(key) : null;
        // Numbers are truncated, so 3.9 gives 3. Strings must parse as whole numbers, so "12"
        // gives 12 but "1.5" gives the default.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value != null ? Integer.parseInt(String.valueOf(value)) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static double getDoubleFromMap(Map<String, Object> map, String key, double defValue) {
        Object value = map != null ? map.get(key) : null;
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            // A string such as "2.5" parses to 2.5; text that is not a number returns the default.
            return value != null ? Double.parseDouble(String.valueOf(value)) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static JSONObject getJSONObjectFromMap(Map<String, Object> map, String key) {
        Object value = map != null ? map.get(key) : null;
        if (value instanceof JSONObject) {
            // An existing JSONObject comes back as the same instance. Other values are parsed from
            // their string form, and a failed parse returns null.
            return (JSONObject) value;
        }
        try {
            return value != null ? new JSONObject(String.valueOf(value)) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * JSONObject 的键值放入新的 Map; json 为 null 时为空 Map
     */
    public static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json != null ? json.keys() : null;
        while (keys != null && keys.hasNext()) {
            String key = keys.next();
            // Values are copied as opt returns them, so nested objects stay JSONObjects and a JSON
            // null stays JSONObject.NULL.
            map.put(key, json.opt(key));
        }
        return map;
    }
}
