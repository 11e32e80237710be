/*
 * Checks that an exception thrown by the adapter's setCustomMaps while initMediation runs is
 * passed to InitCallback.onInitFailed as "init mediation error: " plus the exception's message.
 * The result is asserted right after the call, with no settle, so delivery must happen before
 * initMediation returns. The test does not extend CoreTestSupport, so it resets SdkSettings and
 * the manager instances itself.
 */
package com.velvatra.core.ad;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.velvatra.core.FakeAdapter;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCMediationInfo;
import com.velvatra.core.api.PrivacyInfo;
import com.velvatra.core.cache.AdRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MediationManagerInitTest {

    /**
     * Only setCustomMaps is overridden; since the inherited initSDK would succeed, an "ok" entry
     * would show the exception had not stopped the init.
     */
    public static class ThrowingAdapter extends FakeAdapter {
        public void setCustomMaps(Context context, Map<String, Object> customMaps, PrivacyInfo privacyInfo) {
            throw new IllegalStateException("bad maps");
        }
    }

    @Test
    public void anErrorBeforeTheNetworkInitReachesTheCaller() {
        Context context = RuntimeEnvironment.getApplication();
        SdkSettings.instance = new SdkSettings();
        SdkSettings.getInstance().setContext(context);
        MediationManager.instances.clear();
        final List<String> results = new ArrayList<>();
        // The adapter class is given by name for mediation 9, with an empty parameter map.
        MediationManager.getInstance(9).initMediation(context, new MCMediationInfo(9, ThrowingAdapter.class.getName(), new HashMap<String, Object>()),
                new AdRecord("pl1"), new MediationManager.InitCallback() {
                    public void onInitSuccess(MCMediationAdapter adapter) {
                        results.add("ok");
                    }

                    public void onInitFailed(String msg) {
                        results.add(msg);
                    }

                    public void onAdapterCreated(MCMediationAdapter adapter) {
                    }
                });
        // The list must hold exactly this one message, so onInitSuccess must not have been called
        // as well.
        assertEquals(Arrays.asList("init mediation error: bad maps"), results);
    }
}
