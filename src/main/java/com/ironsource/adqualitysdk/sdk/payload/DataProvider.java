package com.ironsource.adqualitysdk.sdk.payload;

import java.util.List;

// A record that a caller drives by method name: name, arguments, and the caller's context.
// Records implement one of the two entry points; the other one leads to it.
public interface DataProvider {

    default Object dispatch(String name, List<Object> args, InvocationContext context) {
        return invoke(name, args, context);
    }

    default Object invoke(String name, List<Object> args, InvocationContext context) {
        return dispatch(name, args, context);
    }
}
