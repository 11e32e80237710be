// Stand-in for the TopOn SDK's debugger UI (com.brilano.sdk): each call is recorded on AdSdkManager as "showDebuggerUI".
package com.brilano.sdk.debug.api;

import android.content.Context;

import com.brilano.sdk.core.common.base.AdSdkManager;

public class ATDebuggerUITest {
    public static void showDebuggerUI(Context context) {
        showDebuggerUI(context, null);
    }

    public static void showDebuggerUI(Context context, String placementId) {
        AdSdkManager.getInstance().record("showDebuggerUI", placementId);
    }
}
