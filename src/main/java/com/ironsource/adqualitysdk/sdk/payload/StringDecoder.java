package com.ironsource.adqualitysdk.sdk.payload;

// State and key step of SessionPayload's legacy string decoder, guarded by lock.
final class StringDecoder {
    static final Object lock = new Object();
    static int index;
    static int offset;

    // Copy of the data whose four leading key chars are unmasked with the seed's 16-bit lanes (turned by keyIdx);
    // the caller decodes the rest with them.
    static char[] prepare(long seed, char[] data, int keyIdx) {
        char[] out = data.clone();
        for (int i = 0; i < 4; i++) {
            out[i] = (char) (out[i] ^ (seed >>> (16 * ((i + keyIdx) & 3))));
        }
        return out;
    }
}
