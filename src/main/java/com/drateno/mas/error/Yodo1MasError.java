/*
 * Immutable error value that pairs a numeric code, such as -600202 for a failed load, with a
 * message.
 */
package com.drateno.mas.error;

public class Yodo1MasError {
    private final int code;
    private final String message;

    public Yodo1MasError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
