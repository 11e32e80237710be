/*
 * Drives Yodo1Mas init and interstitial load and show against a LoopbackBackend that serves app
 * configs from the temp folder's mas_config directory, named by app key. app1 lists
 * FakeNetworkAdapter and its B subclass, with FAKE_B in the mediation list and FAKE_A in the
 * fallback waterfall; app2 names a class that does not exist. Each app ad event and revenue is
 * recorded as a string. Helpers wait by sleeping and idling the main looper until an exact count
 * is reached. Two further tests check the provider's adapter ordering and the 255-byte cut of
 * tracked error messages.
 */
package com.drateno.mas.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdValue;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestTrackData;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.model.Yodo1MasNetworkAdvert;
import com.drateno.sabre.Yodo1SabreSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.LoopbackBackend;

@RunWith(RobolectricTestRunner.class)
public class Yodo1MasHelperTest {
    /**
     * Used as the network key in the configs; adding $B selects the nested subclass B.
     */
    private static final String FAKE = "com.drateno.mas.helper.FakeNetworkAdapter";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<String> events = new ArrayList<>();
    private LoopbackBackend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // start returns the backend's base URL, which becomes both the helper's base URL and the
        // analytics host in app1.
        backend = new LoopbackBackend(folder.getRoot());
        String base = backend.start();
        Yodo1MasHelper.getInstance().setBaseUrl(base);
        File dir = folder.newFolder("mas_config");
        // In app1, FAKE_B's unit b-1 is first in mediation_list and FAKE_A's unit a-1 is in
        // fallback_waterfall. Analytics post to /mas_track on the same backend.
        Files.write(new File(dir, "app1.json").toPath(), ("{'analytics_url': '" + base + "/mas_track', 'networks': {'" + FAKE
                + "': {'app_id': 'a'}, '" + FAKE + "$B': {'app_id': 'b'}}, 'interstitial': {'mediation_list': [{'name': 'FAKE_B', "
                + "'unit_ids': ['b-1']}], 'fallback_waterfall': [{'network': 'FAKE_A', 'unit_ids': ['a-1']}]}}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "app2.json").toPath(), "{'networks': {'com.example.Missing': {}}}".getBytes(StandardCharsets.UTF_8));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The fake's static fill and load collections persist across tests, so they are emptied
        // here.
        FakeNetworkAdapter.FILLED.clear();
        FakeNetworkAdapter.LOADS.clear();
        Yodo1Mas.getInstance().setAdListener(new Yodo1Mas.AdListener() {
            @Override
            public void onAdEvent(Yodo1Mas.AdType adType, int event, Yodo1MasError error) {
                // Events take the form "adType event [errorCode]", e.g. "interstitial 1005
                // -600202".
                events.add(adType.getName() + " " + event + (error == null ? "" : " " + error.getCode()));
            }

            @Override
            public void onAdPayRevenue(Yodo1Mas.AdType adType, Yodo1MasAdValue adValue) {
                events.add("revenue " + adValue.getRevenue());
            }
        });
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void init(String appKey) throws InterruptedException {
        Yodo1Mas.getInstance().init(activity, appKey, new Yodo1Mas.InitListener() {
            @Override
            public void onMasInitSuccessful() {
                events.add("init ok");
            }

            @Override
            public void onMasInitFailed(Yodo1MasError error) {
                events.add("init failed " + error.getCode() + " " + error.getMessage());
            }
        });
        // Waits for exactly one event beyond those already recorded, which is this init's
        // callback.
        awaitEvents(events.size() + 1);
    }

    private void awaitEvents(int count) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms, about five seconds, idling the main looper each round so
        // posted callbacks run while the network work finishes.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with the event list as its message when the count was missed or exceeded.
        assertEquals(events.toString(), count, events.size());
    }

    private JSONObject awaitTrack() throws Exception {
        // Polls for about five seconds without idling the looper; if nothing arrived, get(0)
        // throws.
        for (int i = 0; i < 500 && backend.received("/mas_track").isEmpty(); i++) {
            Thread.sleep(10);
        }
        return new JSONObject(backend.received("/mas_track").get(0));
    }

    @Test
    public void initSucceedsFromTheConfigAndFailsForAWrongKeyOrAnUnknownAdapter() throws Exception {
        init("app1");
        assertEquals("init ok", events.get(0));
        assertTrue(Yodo1MasHelper.getInstance().isInit());
        init("wrong");
        // The wrong key gets HTTP 404 from the backend, and startsWith allows extra detail after
        // it. The earlier success does not keep the helper initialised.
        assertTrue(events.get(1), events.get(1).startsWith("init failed -600001 network config not loaded: HTTP 404"));
        assertFalse(Yodo1MasHelper.getInstance().isInit());
        init("app2");
        // app2's config loads, but its adapter class cannot be found, so init fails and names the
        // class.
        assertEquals("init failed -600001 network adapter not found: com.example.Missing", events.get(2));
    }

    @Test
    public void loadWalksTheMediationListThenTheWaterfallAndPostsTheRequestRecord() throws Exception {
        // Only a-1 fills, so b-1 from the mediation list fails first and the waterfall's a-1
        // succeeds.
        FakeNetworkAdapter.FILLED.add("a-1");
        init("app1");
        Yodo1Mas.getInstance().loadAd(activity, Yodo1Mas.AdType.Interstitial);
        awaitEvents(2);
        // Index 0 is init ok; the only load event is 1003 with no error code.
        assertEquals("interstitial 1003", events.get(1));
        // The order of LOADS shows the mediation list is tried before the waterfall.
        assertEquals(Arrays.asList("b-1", "a-1"), FakeNetworkAdapter.LOADS);
        JSONObject track = awaitTrack();
        assertEquals("interstitial", track.getString("adType"));
        assertEquals("success", track.getString("adResult"));
        // The mediation entry is named DRATENO, while each network attempt appears under
        // waterfalls.
        assertEquals("DRATENO", track.getJSONArray("mediations").getJSONObject(0).getString("name"));
        JSONArray waterfalls = track.getJSONArray("waterfalls");
        // The record keeps one waterfall entry per attempt: FAKE_B failed with the fake's 204,
        // then FAKE_A succeeded on a-1.
        assertEquals("FAKE_B failed 204", waterfalls.getJSONObject(0).getString("adNetwork") + " "
                + waterfalls.getJSONObject(0).getString("result") + " " + waterfalls.getJSONObject(0).getString("errorCode"));
        assertEquals("FAKE_A success a-1", waterfalls.getJSONObject(1).getString("adNetwork") + " "
                + waterfalls.getJSONObject(1).getString("result") + " " + waterfalls.getJSONObject(1).getString("placement_id"));
    }

    @Test
    public void showHandsEventsAndRevenueToTheAppAndTheRevenueToSabre() throws Exception {
        // b-1 fills, so FAKE_B from the mediation list serves the ad.
        FakeNetworkAdapter.FILLED.add("b-1");
        init("app1");
        Yodo1Mas.getInstance().loadAd(activity, Yodo1Mas.AdType.Interstitial);
        awaitEvents(2);
        Yodo1Mas.getInstance().showAd(activity, Yodo1Mas.AdType.Interstitial);
        // Show fires synchronously, so these three events exist right after showAd without
        // waiting; indexes 0 and 1 are init and load.
        assertEquals(Arrays.asList("interstitial 1001", "revenue 0.01", "interstitial 1002"), events.subList(2, 5));
        // Showing consumes the ad.
        assertFalse(Yodo1Mas.getInstance().isAdLoaded(Yodo1Mas.AdType.Interstitial));
        List<JSONObject> revenues = Yodo1SabreSDK.getInstance().trackedRevenues();
        // Takes the latest entry, so any older revenues in the list do not affect the check.
        JSONObject revenue = revenues.get(revenues.size() - 1);
        assertEquals("interstitial 0.01 FAKE_B", revenue.getString("adType") + " " + revenue.getDouble("revenue") + " " + revenue.getString("networkName"));
    }

    @Test
    public void aFailedLoadLeavesLoadingSoTheNextLoadRuns() throws Exception {
        // FILLED is empty, so both units fail on every pass.
        init("app1");
        Yodo1Mas.getInstance().loadAd(activity, Yodo1Mas.AdType.Interstitial);
        awaitEvents(2);
        Yodo1Mas.getInstance().loadAd(activity, Yodo1Mas.AdType.Interstitial);
        awaitEvents(3);
        assertEquals(Arrays.asList("interstitial 1005 -600202", "interstitial 1005 -600202"), events.subList(1, 3));
        // Four entries show the failed first pass did not leave the units in LOADING, which would
        // have made the fake skip the second request.
        assertEquals(Arrays.asList("b-1", "a-1", "b-1", "a-1"), FakeNetworkAdapter.LOADS);
    }

    @Test
    public void providerListsMediationThenWaterfallWithoutDuplicatesOrUnknownNames() throws Exception {
        // Built directly without init; adapters are registered by advert code.
        Yodo1MasMediationAdapterProvider provider = new Yodo1MasMediationAdapterProvider();
        FakeNetworkAdapter a = new FakeNetworkAdapter();
        FakeNetworkAdapter b = new FakeNetworkAdapter.B();
        provider.putAdapter("FAKE_A", a);
        provider.putAdapter("FAKE_B", b);
        // The mediation list has FAKE_B twice and the unknown OTHER; the waterfall repeats FAKE_B
        // and then adds FAKE_A.
        Yodo1MasNetworkAdvert advert = new Yodo1MasNetworkAdvert(new JSONObject("{'mediation_list': [{'name': 'FAKE_B'}, "
                + "{'name': 'OTHER'}, {'name': 'FAKE_B'}], 'fallback_waterfall': [{'network': 'FAKE_B'}, {'network': 'FAKE_A'}]}"));
        // Expected [b, a]: order of first appearance across mediation then waterfall, with
        // duplicates dropped and OTHER skipped.
        assertEquals(Arrays.asList(b, a), provider.getAdapters(advert));
    }

    @Test
    public void trackJsonCutsTheErrorMessageTo255BytesAtACharacterBoundary() throws Exception {
        Yodo1MasAdRequestTrackData data = new Yodo1MasAdRequestTrackData();
        data.adType = Yodo1Mas.AdType.Interstitial;
        data.adResult = Yodo1MasDataAnalytics.AdResult.Failed;
        // In UTF-8, "a" takes one byte and each é two, 401 bytes in all. A cut at 255 bytes would
        // split an é, so the kept prefix is "a" plus 127 é, 1 + 254 = 255 bytes ending on a
        // character boundary.
        StringBuilder message = new StringBuilder("a");
        for (int i = 0; i < 200; i++) {
            message.append('é');
        }
        data.adErrorMessage = message.toString();
        String sent = data.toTrackJson().getString("adErrorMessage");
        assertEquals(255, sent.getBytes(StandardCharsets.UTF_8).length);
        assertTrue(message.toString().startsWith(sent));
    }
}
