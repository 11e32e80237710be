package com.ironsource.adqualitysdk.sdk.payload;

import java.util.List;

// Base of the payload records that a caller drives by method name; reads the call's arguments.
public abstract class BaseRecord {

    // Argument at index as the given type, or null when the call has no such argument.
    // Script callers pass numbers as any Number: one asked for as Integer is converted.
    protected static <T> T dispatchArg(List<Object> args, int index, Class<T> type) {
        if (args == null || index >= args.size()) {
            return null;
        }
        Object value = args.get(index);
        if (value instanceof Number && type == Integer.class) {
            value = ((Number) value).intValue();
        }
        return type.cast(value);
    }

    protected static <T> T invokeArg(List<Object> args, int index, Class<T> type) {
        return dispatchArg(args, index, type);
    }
}
