/*
 * Developer load settings with no fields yet. toString returns fixed text so the settings still
 * show up in logs.
 */
package com.velvatra.core.api;

/**
 * 开发者的加载设置; 加载器只保存并在日志中输出
 */
public class MCLoadConfig {

    @Override
    public String toString() {
        return "MCLoadConfig{}";
    }
}
