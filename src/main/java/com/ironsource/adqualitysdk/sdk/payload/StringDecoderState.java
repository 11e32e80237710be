package com.ironsource.adqualitysdk.sdk.payload;

// State of SdkEventPayload's byte-table string decoder, guarded by lock.
final class StringDecoderState {
    static final Object lock = new Object();
    /**
     * All five fields are static and shared; change them only while holding lock.
     */
    static int index;
    static int key;
    static char current;
    static char previous;
    static int counter;
}
