/*
 * Tests VELVATRA.init from start to end against the loopback back end. The cases cover: fetching a
 * strategy and the result reported for each network; the strategy cached on disk; fetching again
 * when the cache has expired, merging a section the server leaves out, and calling the mediation
 * switch listener; reusing a fresh cached strategy without the server; falling back to a bundled
 * asset; and failing when there is no app id or no strategy.
 */
package com.velvatra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.api.MCInitResult;
import com.velvatra.core.api.MCMediationSwitchListener;
import com.velvatra.core.api.VELVATRA;
import com.velvatra.core.strategy.AppStrategy;
import com.velvatra.core.strategy.AppStrategyManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VelvatraInitTest extends CoreTestSupport {

    @Test
    public void initFetchesStrategyAndInitialisesEveryNetwork() throws Exception {
        JSONObject strategy = strategy("1");
        // Adds network 1 with the TopOn adapter class but no app id or key, so its init is
        // expected to fail.
        strategy.getJSONArray("mediations").put(new JSONObject().put("mediation_id", 1).put("adapter_class", "com.velvatra.adapter.topon.TopOnMCMediationAdapter"));
        serve("app1", strategy);

        MCInitResult result = init("app1");

        assertEquals("", result.getErrorMsg());
        // Only network 4, the FakeAdapter, succeeds; network 1 appears in the failure map instead.
        assertEquals(Arrays.asList(4), result.getSuccessMediationIdList());
        assertTrue(result.getFailedMediationIdMap().get(1).startsWith("Please Check AppId:")); // the TopOn adapter without app id and key
        // strategy("1") sets m_cfg to {"name":"m1"}, and getMediationConfig returns it as a
        // string.
        assertEquals("{\"name\":\"m1\"}", VELVATRA.getMediationConfig());
        assertTrue(SdkSettings.getInstance().isInitialized());
        // The served JSON has no "upd_t", so it must have been added by the SDK when it cached the
        // strategy.
        assertTrue(AppStrategyManager.readCachedStrategy(RuntimeEnvironment.getApplication(), "app1").contains("\"upd_t\""));
    }

    @Test
    public void expiredStrategyIsFetchedAgainMergedAndMediationSwitchReported() throws Exception {
        // upd_ivl 0 makes the cached strategy expired by the next init. The "cached" field is a
        // JSON string naming the placements section.
        JSONObject first = strategy("1").put("upd_ivl", 0).put("cached", new JSONObject().put("placements", "p1").toString());
        serve("app2", first);
        assertEquals("", init("app2").getErrorMsg());
        final String[] switched = new String[2];
        // The listener is set only after the first init, so just the switch from m1 to m2 is
        // recorded.
        VELVATRA.setMediationSwitchListener(new MCMediationSwitchListener() {
            @Override
            public void onMediationSwitch(String oldConfig, String newConfig) {
                switched[0] = oldConfig;
                switched[1] = newConfig;
            }
        });
        // the server leaves out the unchanged "placements" section and switches the mediation
        JSONObject second = strategy("2").put("m_type", 2).put("cached", new JSONObject().put("placements", "p1").toString());
        second.remove("placements");
        serve("app2", second);

        assertEquals("", init("app2").getErrorMsg());

        AppStrategy current = SdkSettings.getInstance().getAppStrategy();
        assertEquals("2", current.getStrategyVersion());
        assertNotNull(current.getPlacementJson("pl1"));
        assertTrue(current.getUpdateTime() > 0);
        assertEquals("{\"name\":\"m1\"}", switched[0]);
        assertEquals("{\"name\":\"m2\"}", switched[1]);
    }

    @Test
    public void freshCachedStrategyIsUsedWithoutRequest() throws Exception {
        serve("app3", strategy("1"));
        init("app3");
        // Both the server file and the in-memory cache are removed, so the second init can succeed
        // only from the strategy cached on disk; version "1" shows that happened.
        new File(folder.getRoot(), "strategy/app3.json").delete();
        AppStrategyManager.cachedStrategy = null;

        MCInitResult again = init("app3");

        assertEquals("", again.getErrorMsg());
        assertEquals("1", SdkSettings.getInstance().getAppStrategy().getStrategyVersion());
    }

    @Test
    public void bundledStrategyIsUsedWhenServerFails() throws Exception {
        // src/test/assets/velvatra/app_asset.json; the server has no strategy for this app
        MCInitResult result = init("app_asset");

        assertEquals("", result.getErrorMsg());
        assertEquals(Arrays.asList(4), result.getSuccessMediationIdList());
        // "asset" is the version in the bundled file, so it shows which source was used.
        assertEquals("asset", SdkSettings.getInstance().getAppStrategy().getStrategyVersion());
    }

    @Test
    public void initFailsWithoutAppIdOrStrategy() throws Exception {
        // An empty app id fails with some message; an id the back end has no file for fails with
        // "Failed to request config"; neither leaves the SDK initialised.
        assertFalse(init("").getErrorMsg().isEmpty());
        assertTrue(init("unknown").getErrorMsg().startsWith("Failed to request config"));
        assertFalse(SdkSettings.getInstance().isInitialized());
    }
}
