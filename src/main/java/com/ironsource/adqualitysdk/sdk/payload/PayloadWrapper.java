package com.ironsource.adqualitysdk.sdk.payload;

// Type of an advertiser id: the value a caller passes and the name written to JSON.
enum PayloadWrapper {
    BUNDLE_ID(0, "bundleId"),
    APP_STORE_ID(1, "appStoreId"),
    DOMAIN(2, "domain");

    private final int value;
    private final String name;

    PayloadWrapper(int value, String name) {
        this.value = value;
        this.name = name;
    }

    // The type with this value, or null for an unknown one.
    static PayloadWrapper fromValue(int value) {
        for (PayloadWrapper type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Only 0, 1 and 2 map to a type. Any other value, including a negative one, gives null,
        // which callers must handle.
        return null;
    }

    String getName() {
        return name;
    }
}
