package com.drateno.mas.helper.model;

import org.json.JSONObject;

/** 时间间隔设置: the least time between two shows of the ad type, in seconds. */
public class Yodo1MasAdTimesSetting {
    public final long interval;

    public Yodo1MasAdTimesSetting(JSONObject json) {
        interval = json.optLong("interval");
    }
}
