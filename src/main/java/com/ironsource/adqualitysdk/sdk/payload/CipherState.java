package com.ironsource.adqualitysdk.sdk.payload;

// State of SessionPayload's stream-cipher string decoder, guarded by lock.
final class CipherState {
    static final Object lock = new Object();
    /**
     * Both fields are static and shared; change them only while holding lock.
     */
    static int index;
    static char current;
}
