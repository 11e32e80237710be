/*
 * Turns an ad format into its numeric value as text; a format whose value is 3 gives "3".
 */
package com.velvatra.core.constant.tracking;

import com.velvatra.core.api.MCAdFormat;

/**
 * 频控与上报使用的广告格式键: 策略中的 format 数值
 */
public class FormatKeys {

    public static String getKey(MCAdFormat format) {
        return String.valueOf(format.value);
    }
}
