// Stand-in for the TopOn SDK's native ad container view (com.brilano.sdk).
package com.brilano.sdk.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {
    public ATNativeAdView(Context context) {
        super(context);
    }
}
