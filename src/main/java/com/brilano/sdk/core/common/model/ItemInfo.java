package com.brilano.sdk.core.common.model;

import java.io.Serializable;

public class ItemInfo implements Serializable {
    public OwnerInfo owner;
    /**
     * Read from the SdkConfig singleton when each instance is created, so later config changes
     * leave existing items unchanged.
     */
    public int delay = com.brilano.sdk.core.common.config.SdkConfig.getInstance().getDelay();
    public String path;
    public String uri;
    public String tag;
    public int priority;
    public String key;
    public int kind;
    public int mode;
    public int size;
    public String ref;
    public int flags;
    public int lastResult = -1;
    public String label;
    public int code;
    public String author;
    public String summary;
    public String source;
    public String extra;
    public long time;
}
