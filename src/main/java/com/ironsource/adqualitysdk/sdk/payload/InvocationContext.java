package com.ironsource.adqualitysdk.sdk.payload;

// The context of the caller that drives a DataProvider by name; the records only pass it through.
public interface InvocationContext {
}
