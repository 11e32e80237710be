package com.velvatra.core.cache;

import com.velvatra.core.api.MCMediationAdapter;

/**
 * 反射创建的适配器; 创建失败时 adapter 为 null, detail 为原因
 */
public class AdapterWrapper {
    public MCMediationAdapter adapter;
    public String detail = "";

    public String appendDetail(String message) {
        return detail.isEmpty() ? message : message + ", " + detail;
    }
}
