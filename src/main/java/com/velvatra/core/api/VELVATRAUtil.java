/*
 * Small static helpers: one runs code on the main thread, the other converts dp to pixels.
 */
package com.velvatra.core.api;

import android.content.Context;
import android.os.Looper;

import com.velvatra.core.ad.SdkSettings;

public class VELVATRAUtil {

    public static void runOnUiThread(Runnable runnable) {
        // On the main looper the runnable runs inline before this method returns. From any other
        // thread it is handed to SdkSettings.postCallback.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            SdkSettings.getInstance().postCallback(runnable);
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Math.round rounds half up. For example, 3 dp at density 1.5 gives 4.5, which becomes 5
        // px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
