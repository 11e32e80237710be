/*
 * Holds the names of the ctv plugin's host and callback classes, their method names, and data
 * keys. The fields are static but not final, so they can be reassigned at runtime.
 */
package com.velvatra.core.consts;

/**
 * 插件模块的类名、方法名与数据键
 */
public class PluginKeys {

    public static class Ctv {
        public static String listenerClass = "com.velvatra.ctv.PluginCallback";
        public static String callbackMethod = "onCallback";
        public static String hostClass = "com.velvatra.ctv.MHandler";
        public static String setListenerMethod = "setCallback";
        public static String sdkVersionKey = "sdk_ver";
        public static String extraKey = "extra";
    }
}
