package com.ironsource.adqualitysdk.sdk.payload;

// State of SdkEventPayload's char-table string decoder, guarded by lock.
final class CharDecoderState {
    static final Object lock = new Object();
    /**
     * Static, so one position is shared by every caller; change it only inside lock.
     */
    static int index;
}
