package com.drateno.mas.helper.model;

/** 时间间隔设置: an ad type's "times_setting" in the network config; no caller reads its values. */
public class Yodo1MasAdTimesSetting {
}
