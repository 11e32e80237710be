/*
 * Builds a new adapter by reflection from the class name in the mediation info, using its
 * no-argument constructor, and returns it in an AdapterWrapper.
 */
package com.velvatra.core.util;

import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCMediationInfo;
import com.velvatra.core.cache.AdapterWrapper;

/**
 * 按策略给出的适配器类名反射创建新的适配器实例(每次加载一个实例)
 */
public class AdapterFactory {

    public static AdapterWrapper getAdapterWrapper(MCMediationInfo mediationInfo) {
        AdapterWrapper wrapper = new AdapterWrapper();
        try {
            Class<?> adapterClass = Class.forName(mediationInfo.getMediationAdapterClass());
            wrapper.adapter = (MCMediationAdapter) adapterClass.getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            wrapper.detail = e.toString();
        }
        return wrapper;
    }
}
