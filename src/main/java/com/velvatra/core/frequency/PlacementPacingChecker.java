/*
 * Single shared instance that checks impression intervals against FrequencyControl and returns its
 * filter code. It looks up the control from the SDK context on each call instead of keeping it.
 */
package com.velvatra.core.frequency;

import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.cache.MediationUnitInfo;
import com.velvatra.core.constant.tracking.FormatKeys;
import com.velvatra.core.strategy.StrategyConfig;

/**
 * 曝光时间间隔频控(FrequencyControl), -1 表示不限制
 */
public class PlacementPacingChecker {

    private static final PlacementPacingChecker INSTANCE = new PlacementPacingChecker();

    public static PlacementPacingChecker getInstance() {
        return INSTANCE;
    }

    private static FrequencyControl control() {
        return FrequencyControl.getInstance(SdkSettings.getInstance().getContext());
    }

    /**
     * 广告位: 全局(11), 格式(12), 广告位(13); 还没有广告位策略时不限制
     */
    public int check(String placementId, StrategyConfig config) {
        // Without a placement strategy no pacing applies, so noFilterCode is returned.
        if (config == null) {
            return FrequencyControl.noFilterCode;
        }
        return control().filterPlacementImpSecond(placementId, String.valueOf(config.getFormat()), config.getPacing());
    }

    /**
     * 广告源: 渠道(10), 渠道格式(11), 广告源(12)
     */
    public int check(MCAdFormat format, MediationUnitInfo unit) {
        // The format key comes from FormatKeys, so it is the format's numeric value as text, like
        // the placement check's String.valueOf(config.getFormat()).
        return control().filterAdSourceImpSecond(String.valueOf(unit.getNetworkId()), unit.getAdSourceId(), FormatKeys.getKey(format), unit.pacing);
    }
}
