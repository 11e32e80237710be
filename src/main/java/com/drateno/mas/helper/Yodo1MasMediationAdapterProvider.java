/*
 * Holds a registry of mediation adapter instances keyed by name, plus the current network config,
 * and resolves that config into ordered adapter lists per ad type. Callers register adapters with
 * putAdapter and supply the config with setNetworkConfig. getAdaptersForAdType then picks the
 * config section for a type, and getAdapters resolves its mediation_list names followed by its
 * fallback_waterfall networks against the registry. Until a config is set, every lookup returns
 * null or an empty list. resetAllAdapters resets and then clears the registry, while
 * destroyAdapters destroys each adapter but keeps the map.
 */
package com.drateno.mas.helper;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.helper.model.Yodo1MasAdTimesSetting;
import com.drateno.mas.helper.model.Yodo1MasNetworkAdvert;
import com.drateno.mas.helper.model.Yodo1MasNetworkConfig;
import com.drateno.mas.helper.model.Yodo1MasNetworkMediation;
import com.drateno.mas.helper.model.Yodo1MasNetworkWaterfall;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中介适配器提供类
 * 
 * <p>该类负责管理和提供各种广告平台的适配器，实现以下功能：
 * <ul>
 *   <li>适配器注册和管理：管理所有广告平台适配器的生命周期</li>
 *   <li>网络配置管理：维护当前的广告网络配置信息</li>
 *   <li>适配器查找和获取：根据广告类型或适配器名称查找适配器</li>
 *   <li>广告配置检查：检查某种广告类型是否已配置</li>
 * </ul>
 * 
 * <p>广告配置支持：
 * - 支持6种广告类型：激励广告、插屏广告、横幅广告、原生广告、激励插屏、应用启动
 * - 针对每种广告类型维护独立的适配器列表
 */
class Yodo1MasMediationAdapterProvider {

    /**
     * 日志标签常量
     */
    private static final String TAG = "[Yodo1MasMediationAdapterProvider]";

    /**
     * 中介适配器映射表
     * <p>存储所有注册的广告平台适配器实例，以适配器名称为键
     */
    private final Map<String, Yodo1MasAdapterBase> mediationMap;

    /**
     * 网络配置对象
     * <p>包含当前各广告类型的配置信息
     * <p>为null时表示尚未设置网络配置
     */
    private Yodo1MasNetworkConfig networkConfig;

    public Yodo1MasMediationAdapterProvider() {
        mediationMap = new HashMap<>();
    }

    /**
     * Calls destroy(context) on each registered adapter and does nothing when the map is empty or
     * context is null. Entries are not removed, so destroyed adapters can still be returned by
     * getAdapter and getAdapters.
     */
    public void destroyAdapters(Context context) {
        if (mediationMap.isEmpty()) {
            return;
        }
        if (context == null) {
            return;
        }

        for (Yodo1MasAdapterBase adapterBase : mediationMap.values()) {
            if (adapterBase != null) {
                adapterBase.destroy(context);
            }
        }
    }

    /**
     * 获取指定广告类型的时间间隔设置
     * <p>仅激励广告和插屏广告有时间设置
     * 
     * @param adType 广告类型
     * @return 时间间隔设置对象，如果不存在则返回null
     */
    public Yodo1MasAdTimesSetting getAdTimesSetting(Yodo1Mas.AdType adType) {
        // 如果网络配置为null，无法获取时间设置
        if(networkConfig == null){
            return null;
        }

        // 根据广告类型获取对应的时间设置
        switch (adType) {
            // Only the Reward and Interstitial sections are read; a missing section yields null,
            // and every other type falls through to the final return null.
            case Reward: // 激励广告
                return networkConfig.reward == null ? null : networkConfig.reward.times_setting;
            case Interstitial: // 插屏广告
                return networkConfig.interstitial == null ? null : networkConfig.interstitial.times_setting;
        }

        return null;
    }

    /**
     * 根据名称获取适配器
     * <p>根据适配器名称从映射表中检索对应的适配器实例
     * 
     * @param adapterName 适配器名称
     * @return 适配器实例，如果不存在则返回null
     */
    public Yodo1MasAdapterBase getAdapter(String adapterName) {
        // 检查适配器名称是否为空
        if (TextUtils.isEmpty(adapterName)) {
            // TextUtils.isEmpty covers both null and "" names.
            return null;
        }

        // 从映射表中检索适配器
        if (mediationMap.containsKey(adapterName)) {
            return mediationMap.get(adapterName);
        }

        return null;
    }

    /**
     * 获取广告配置中的所有适配器
     * <p>根据广告配置获取所有可用的适配器实例
     * 
     * @param networkAdvert 广告配置对象
     * @return 适配器列表
     */
    public List<Yodo1MasAdapterBase> getAdapters(Yodo1MasNetworkAdvert networkAdvert) {
        // A new list is built on each call, so callers may change it without affecting the
        // registry map.
        List<Yodo1MasAdapterBase> list = new ArrayList<>();

        // 检查广告配置是否为空
        if (networkAdvert == null) {
            return list;
        }

        // Mediation entries are added before fallback entries, so they keep their configured order
        // at the front of the result.
        if (networkAdvert.mediation_list != null && !networkAdvert.mediation_list.isEmpty()) {
            for (Yodo1MasNetworkMediation item : networkAdvert.mediation_list) {
                String name = item.name;

                // 检查适配器名称是否为空
                if (TextUtils.isEmpty(name)) {
                    continue;
                }

                // 从映射表中检索适配器
                Yodo1MasAdapterBase adapterBase = mediationMap.get(name);

                // 检查适配器是否存在且未添加到列表中
                if (adapterBase == null || list.contains(adapterBase)) {
                    // Unregistered names and adapters already in the list are both skipped with
                    // this log. Because of list.contains, an instance named twice appears once, at
                    // its first position. For example, mediation_list [A, B] with fallback [B, C],
                    // all registered, yields [A, B, C].
                    Yodo1MasLog.d(TAG, "mediation adapter uninitialized - " + name);
                    continue;
                }

                // This writes the section's size onto the shared adapter instance. The registry
                // holds one instance per name, so the value stays until the next getAdapters call
                // that resolves the same adapter for another section.
                adapterBase.nativeAdSize = networkAdvert.size;

                list.add(adapterBase);
            }
        }

        // 检查回退瀑布流是否为空
        if (networkAdvert.fallback_waterfall != null) {
            // A null fallback list is skipped; an empty one just loops zero times.
            for (Yodo1MasNetworkWaterfall item : networkAdvert.fallback_waterfall) {
                String name = item.network;

                // 检查适配器名称是否为空
                if (TextUtils.isEmpty(name)) {
                    continue;
                }

                // 从映射表中检索适配器
                Yodo1MasAdapterBase adapterBase = mediationMap.get(name);

                // 检查适配器是否存在且未添加到列表中
                if (adapterBase == null || list.contains(adapterBase)) {
                    Yodo1MasLog.d(TAG, "network adapter uninitialized - " + name);
                    continue;
                }

                adapterBase.nativeAdSize = networkAdvert.size;

                list.add(adapterBase);
            }
        }

        return list;
    }

    /**
     * 获取指定广告类型的适配器列表
     * 
     * @param adType 广告类型
     * @return 适配器列表
     */
    public List<Yodo1MasAdapterBase> getAdaptersForAdType(Yodo1Mas.AdType adType) {
        // A missing section gives an empty list, so the six type wrappers below never return null.
        Yodo1MasNetworkAdvert networkAdvert = getNetworkAdvertForType(adType);
        if (networkAdvert != null) {
            return getAdapters(networkAdvert);
        }
        return new ArrayList<>();
    }

    /**
     * 获取应用启动广告的适配器列表
     * 
     * @return 应用启动广告适配器列表
     */
    public List<Yodo1MasAdapterBase> getAdaptersForAppOpenAd() {
        return getAdaptersForAdType(Yodo1Mas.AdType.AppOpen);
    }

    /**
     * 获取横幅广告的适配器列表
     * 
     * @return 横幅广告适配器列表
     */
    public List<Yodo1MasAdapterBase> getAdaptersForBanner() {
        return getAdaptersForAdType(Yodo1Mas.AdType.Banner);
    }

    /**
     * 获取插屏广告的适配器列表
     * 
     * @return 插屏广告适配器列表
     */
    public List<Yodo1MasAdapterBase> getAdaptersForInterstitial() {
        return getAdaptersForAdType(Yodo1Mas.AdType.Interstitial);
    }

    /**
     * 获取原生广告的适配器列表
     * 
     * @return 原生广告适配器列表
     */
    public List<Yodo1MasAdapterBase> getAdaptersForNative() {
        return getAdaptersForAdType(Yodo1Mas.AdType.Native);
    }

    /**
     * 获取激励广告的适配器列表
     * 
     * @return 激励广告适配器列表
     */
    public List<Yodo1MasAdapterBase> getAdaptersForReward() {
        return getAdaptersForAdType(Yodo1Mas.AdType.Reward);
    }

    /**
     * 获取激励插屏的适配器列表
     * 
     * @return 激励插屏适配器列表
     */
    public List<Yodo1MasAdapterBase> getAdaptersForRewardedInterstitial() {
        return getAdaptersForAdType(Yodo1Mas.AdType.RewardedInterstitial);
    }

    /**
     * 获取中介适配器映射表
     * 
     * @return 中介适配器映射表
     */
    public Map<String, Yodo1MasAdapterBase> getMediationMap() {
        // Returns the live map itself, so changes made by callers go straight into the registry.
        return mediationMap;
    }

    /**
     * 根据广告类型获取网络配置
     * <p>根据广告类型返回对应的广告网络配置对象
     * 
     * @param adType 广告类型
     * @return 广告网络配置对象，如果不存在则返回null
     */
    public Yodo1MasNetworkAdvert getNetworkAdvertForType(Yodo1Mas.AdType adType) {
        // 如果网络配置为null，无法返回广告配置
        if (networkConfig == null) {
            return null;
        }

        // 根据广告类型返回对应的广告配置
        switch (adType) {
            // Native maps to nativeads, RewardedInterstitial to rewardinter and AppOpen to
            // openads. Any type not listed falls to null. When a config is set, a null adType
            // throws NullPointerException at this switch.
            case Reward: // 激励广告
                return networkConfig.reward;
            case Interstitial: // 插屏广告
                return networkConfig.interstitial;
            case Banner: // 横幅广告
                return networkConfig.banner;
            case Native: // 原生广告
                return networkConfig.nativeads;
            case RewardedInterstitial: // 激励插屏
                return networkConfig.rewardinter;
            case AppOpen: // 应用启动
                return networkConfig.openads;
        }

        return null;
    }

    /**
     * 获取网络配置
     * <p>获取当前的广告网络配置对象
     * 
     * @return 网络配置对象，如果尚未设置则返回null
     */
    public Yodo1MasNetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    /**
     * 检查适配器是否可用
     * <p>根据适配器名称检查该适配器是否已注册且可用
     * 
     * @param adapterName 适配器名称
     * @return 如果适配器可用则返回true，否则返回false
     */
    public boolean isAdapterAvailable(String adapterName) {
        // True only for a non-empty name that is currently registered.
        return getAdapter(adapterName) != null;
    }

    /**
     * 检查广告是否已配置
     * <p>根据广告类型检查是否已配置该类型的广告网络
     * 
     * @param adType 广告类型
     * @return 如果广告已配置则返回true，否则返回false
     */
    public boolean isAdsConfigured(Yodo1Mas.AdType adType) {
        // Only checks that the section object exists, so this can be true while
        // getAdaptersForAdType returns an empty list because no listed name is registered.
        return getNetworkAdvertForType(adType) != null;
    }

    /**
     * 检查中介适配器映射表是否为空
     * 
     * @return 如果映射表为空则返回true，否则返回false
     */
    public boolean isEmpty() {
        return mediationMap.isEmpty();
    }

    /**
     * 注册适配器
     * <p>将适配器添加到映射表中，如果已存在则覆盖
     * 
     * @param adapterName 适配器名称
     * @param adapterBase 适配器实例
     */
    public void putAdapter(String adapterName, Yodo1MasAdapterBase adapterBase) {
        // A null name or adapter is ignored silently. An existing name is replaced without calling
        // destroy or resetAds on the previous instance.
        if (adapterName == null || adapterBase == null) {
            return;
        }
        mediationMap.put(adapterName, adapterBase);
    }

    /**
     * 重置所有适配器
     * <p>清空中介适配器映射表并重置所有适配器状态
     */
    public void resetAllAdapters() {
        // 如果映射表为空，直接返回
        if (mediationMap.isEmpty()) {
            return;
        }
        // 遍历所有适配器并重置广告状态
        for (Yodo1MasAdapterBase adapterBase : mediationMap.values()) {
            // 检查适配器是否为null
            if(adapterBase != null) {
                // Each adapter's ads are reset before the map is cleared. Afterwards getAdapters
                // resolves nothing until adapters are registered again, while networkConfig is
                // left as it was.
                adapterBase.resetAds();
            }
        }
        // 清空映射表
        mediationMap.clear();
    }

    /**
     * 设置网络配置
     * <p>设置当前的广告网络配置对象
     * 
     * @param networkConfig 网络配置对象
     */
    public void setNetworkConfig(Yodo1MasNetworkConfig networkConfig) {
        // Passing null returns the provider to the unconfigured state, where type lookups yield
        // null or empty lists.
        this.networkConfig = networkConfig;
    }
}
