// Stand-in for the TopOn SDK engine's tracking keys (com.brilano.sdk).
package com.brilano.sdk.core.common.base;

public class TrackingConstants {
    public static class Keys {
        public static final String FORMAT_MEDIA_VIDEO = "50";
        public static final String LOAD_SOURCE = "load";
        public static final String LOAD_TYPE_NORMAL = "normal";
        public static final String READY_ACTION = "isReady";
        public static final String STATUS_ACTION = "checkAdStatus";
    }
}
