/*
 * Holds the device identifiers the developer supplies. Both fields are final and set only in the
 * constructor, so an instance never changes after it is built.
 */
package com.velvatra.core.api;

/**
 * 开发者自行提供的设备标识(用户拒绝SDK采集时)
 */
public class MCDevPrivacyConfig {
    public final String devOaid;
    public final String devGaid;

    public MCDevPrivacyConfig(String devOaid, String devGaid) {
        this.devOaid = devOaid;
        this.devGaid = devGaid;
    }

    public String getDevOaid() {
        return devOaid;
    }

    public String getDevGaid() {
        return devGaid;
    }
}
