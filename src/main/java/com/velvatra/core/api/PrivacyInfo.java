/*
 * Mutable privacy settings passed to the adapters' setCustomMaps. The boxed Boolean fields let
 * null mean "unset", separate from an explicit true or false.
 */
package com.velvatra.core.api;

import java.util.List;

/**
 * 隐私设置, 初始化渠道时传给适配器; null 表示未设置
 */
public class PrivacyInfo {
    public Boolean hasUserConsent;
    public Boolean doNotSell;
    public List<String> deniedDeviceInfoList;
    public MCDevPrivacyConfig devPrivacyConfig;
    /**
     * 个性化广告状态: 0 未设置, 1 开启, 2 关闭
     */
    public int personalizedState;

    @Override
    public String toString() {
        // devPrivacyConfig is left out of the string, which keeps the identifiers the developer
        // supplied out of logs.
        return "PrivacyInfo{hasUserConsent=" + hasUserConsent + ", doNotSell=" + doNotSell
                + ", deniedDeviceInfoList=" + deniedDeviceInfoList + ", personalizedState=" + personalizedState + "}";
    }
}
