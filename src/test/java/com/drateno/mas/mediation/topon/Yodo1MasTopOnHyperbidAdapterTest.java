/*
 * Runs Yodo1Mas over the TopOn Hyperbid adapter, which starts velvatra with the MAX adapter, and
 * uses AppLovinSdk to control fill. setUp writes configs for app ids "hb" and "bad" and serves a
 * strategy only for "hb", so only "hb" can start. One test checks that a failed init is not
 * cached, both through Yodo1Mas and through the adapter's initSDK called directly. The other tests
 * run a no-fill load, then a filled load and show, and check the event log, which includes
 * revenue. strategy is public static and is reused by the Mintegral test to serve its TopOn
 * config.
 */
package com.drateno.mas.mediation.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdValue;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.velvatra.core.CoreTestSupport;
import com.velvatra.core.ad.SdkSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MAS over TopOn Hyperbid (velvatra with the MAX adapter on the AppLovin stand-in), driven from Yodo1Mas. */
@RunWith(RobolectricTestRunner.class)
public class Yodo1MasTopOnHyperbidAdapterTest extends CoreTestSupport {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    /** A velvatra strategy: the MAX network, each placement (id, format) with one MAX unit of the same name. */
    public static JSONObject strategy(Object... placements) throws Exception {
        JSONObject items = new JSONObject();
        // Arguments come in (placement id, format) pairs; for example strategy("inter", 3,
        // "reward", 1) yields placements "inter" with format 3 and "reward" with format 1, each
        // with one group holding a unit of the same id. An odd count reads past the end of the
        // array.
        for (int i = 0; i < placements.length; i += 2) {
            // mediation_id 4 ties each unit to the single mediation entry added below.
            JSONObject unit = new JSONObject().put("unit_id", placements[i]).put("mediation_id", 4);
            items.put((String) placements[i], new JSONObject().put("format", placements[i + 1]).put("groups", new JSONArray().put(unit)));
        }
        // The one mediation names the MAX adapter class and hands it the sdk_key through
        // init_params.
        return new JSONObject().put("ver", "1").put("placements", items).put("mediations", new JSONArray().put(new JSONObject()
                .put("mediation_id", 4).put("adapter_class", "com.velvatra.adapter.max.MaxMCMediationAdapter")
                .put("init_params", new JSONObject().put("sdk_key", "key"))));
    }

    @Before
    public void setUp() throws Exception {
        Yodo1MasHelper.getInstance().setBaseUrl(baseUrl);
        File dir = folder.newFolder("mas_config");
        // Both configs differ only in app_id, so the "bad" one fails purely because no strategy is
        // served for it.
        for (String appId : new String[]{"hb", "bad"}) {
            Files.write(new File(dir, appId + ".json").toPath(), ("{'networks': {'com.drateno.mas.mediation.topon.Yodo1MasTopOnHyperbidAdapter': "
                    + "{'app_id': '" + appId + "', 'app_key': 'k'}}, 'interstitial': {'mediation_list': [{'name': 'TOPON_HYPERBID', 'unit_ids': ['inter']}]}, "
                    + "'reward': {'mediation_list': [{'name': 'TOPON_HYPERBID', 'unit_ids': ['reward']}]}}").getBytes(StandardCharsets.UTF_8));
        }
        // Only "hb" gets a strategy; a request for "bad" finds nothing.
        serve("hb", strategy("inter", 3, "reward", 1));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1Mas.getInstance().setAdListener(new Yodo1Mas.AdListener() {
            @Override
            public void onAdEvent(Yodo1Mas.AdType adType, int event, Yodo1MasError error) {
                events.add(adType.getName() + " " + event + (error == null ? "" : " " + error.getCode()));
            }

            @Override
            public void onAdPayRevenue(Yodo1Mas.AdType adType, Yodo1MasAdValue adValue) {
                // Revenue shows up in the same ordered log, so the tests also check when it
                // arrives relative to the other events.
                events.add("revenue " + adValue.getRevenue());
            }
        });
    }

    /**
     * Polls up to 300 times at 10 ms with settle() between passes, then requires the exact count.
     */
    private void await(int count) throws Exception {
        for (int i = 0; i < 300 && events.size() < count; i++) {
            Thread.sleep(10);
            settle();
        }
        assertEquals(events.toString(), count, events.size());
    }

    private final Yodo1Mas.InitListener initListener = new Yodo1Mas.InitListener() {
        @Override
        public void onMasInitSuccessful() {
            events.add("init ok");
        }

        @Override
        public void onMasInitFailed(Yodo1MasError error) {
            events.add("init failed " + error.getMessage());
        }
    };

    /**
     * Forwards the adapter's own callbacks into initListener so that direct initSDK calls log in
     * the same format as Yodo1Mas init.
     */
    private final Yodo1MasAdapterBase.InitCallback initCallback = new Yodo1MasAdapterBase.InitCallback() {
        @Override
        public void onAdapterInitSuccessful(String advertCode) {
            initListener.onMasInitSuccessful();
        }

        @Override
        public void onAdapterInitFailed(String advertCode, Yodo1MasError error) {
            initListener.onMasInitFailed(error);
        }
    };

    @Test
    public void initStartsVelvatraWithTheConfigsAppIdAndKeyAndFailsForAWrongKeyEveryTime() throws Exception {
        Yodo1Mas.getInstance().init(activity, "bad", initListener);
        // First failure through Yodo1Mas.init.
        await(1);
        // a failed init is tried again, not taken for done
        Yodo1MasAdapterBase.Config config = new Yodo1MasAdapterBase.Config();
        config.appId = "bad";
        config.appKey = "k";
        Yodo1MasTopOnHyperbidAdapter adapter = new Yodo1MasTopOnHyperbidAdapter();
        // Calling the adapter directly with the same bad config must report a new failure each
        // time, which the counts 2 and 3 check.
        adapter.initSDK(activity, config, initCallback);
        await(2);
        adapter.initSDK(activity, config, initCallback);
        await(3);
        // All three failures so far must carry the config-request error.
        for (String event : events) {
            assertTrue(events.toString(), event.startsWith("init failed method: onInitializationFailed, error message: Failed to request config"));
        }
        Yodo1Mas.getInstance().init(activity, "hb", initListener);
        await(4);
        // After the "hb" init, SdkSettings holds the config's app id and key.
        assertEquals("init ok hb k", events.get(3) + " " + SdkSettings.getInstance().getAppId() + " " + SdkSettings.getInstance().getAppKey());
    }

    private List<String> runJob(Yodo1Mas.AdType adType, String unitId, int showEvents) throws Exception {
        Yodo1Mas.getInstance().init(activity, "hb", initListener);
        await(1);
        Yodo1Mas.getInstance().loadAd(activity, adType);
        // Two events: init ok and a no-fill load, because no unit is registered yet.
        await(2);
        // Registering the unit only after the first load makes that load fail and the next one
        // fill; 0.003 comes back as the revenue value.
        AppLovinSdk.registerAdUnit(unitId, 0.003, 5, "coins");
        Yodo1Mas.getInstance().loadAd(activity, adType);
        await(3);
        Yodo1Mas.getInstance().showAd(activity, adType);
        await(3 + showEvents);
        return events;
    }

    @Test
    public void interstitialFailsWithoutFillThenLoadsShowsAndPaysRevenue() throws Exception {
        // The revenue event comes between the two show events, and its value matches the price
        // registered in runJob.
        assertEquals(Arrays.asList("init ok", "interstitial 1005 -600202", "interstitial 1003", "interstitial 1001",
                "revenue 0.003", "interstitial 1002"), runJob(Yodo1Mas.AdType.Interstitial, "inter", 3));
    }

    @Test
    public void rewardFailsWithoutFillThenLoadsShowsPaysRevenueAndRewards() throws Exception {
        assertEquals(Arrays.asList("init ok", "reward 1005 -600202", "reward 1003", "reward 1001",
                "revenue 0.003", "reward 2001", "reward 1002"), runJob(Yodo1Mas.AdType.Reward, "reward", 4));
    }
}
