// Stand-in for the Bigo Ads SDK's entry class (BigoAdSdk). Initialising with a non-empty app id succeeds on the main
// looper; ads load only after that and fill only the slots a test registered with registerSlot / registerNativeSlot
// (bid price = the registered price); every other slot fails with AdError.ERROR_CODE_NO_FILL. With setUserClicks(true)
// each shown splash ad is clicked by the "user" before it closes.
package sg.bigo.ads.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class BigoAdSdk {

    public interface InitListener {
        void onInitialized();

        void onInitFailed(AdError error);
    }

    private static final Map<String, Object[]> slots = new HashMap<>();
    private static Context context;
    private static boolean initialized;
    static boolean userClicks;

    public static void initialize(Context appContext, final String appId, final InitListener listener) {
        context = appContext.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    if (listener != null) {
                        listener.onInitFailed(new AdError(AdError.ERROR_CODE_INVALID_REQUEST, "app id is empty"));
                    }
                    return;
                }
                initialized = true;
                if (listener != null) {
                    listener.onInitialized();
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getSDKVersionName() {
        return "5.1.0";
    }

    // ---- test-facing ----

    public static synchronized void registerSlot(String slotId, double price) {
        slots.put(slotId, new Object[]{price, new String[5]});
    }

    public static synchronized void registerNativeSlot(String slotId, double price, String title, String description,
                                                       String callToAction, String warning, String advertiser) {
        slots.put(slotId, new Object[]{price, new String[]{title, description, callToAction, warning, advertiser}});
    }

    public static synchronized void setUserClicks(boolean clicks) {
        userClicks = clicks;
    }

    // Forgets the initialisation, the registered slots and the test switches.
    public static synchronized void reset() {
        slots.clear();
        initialized = false;
        userClicks = false;
        context = null;
    }

    // ---- used by the loaders ----

    static synchronized Object[] slot(String slotId) {
        return slots.get(slotId);
    }

    static Context context() {
        return context;
    }
}
