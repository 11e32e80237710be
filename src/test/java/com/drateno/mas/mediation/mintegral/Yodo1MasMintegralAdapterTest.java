/*
 * Runs Yodo1Mas end to end with the Mintegral adapter over MBridgeSDK, alone and as the fallback
 * after TopOn Hyperbid. setUp writes two MAS configs: "alone", with only Mintegral, and
 * "fallback", with TopOn Hyperbid in the mediation list and Mintegral in fallback_waterfall. It
 * also serves a velvatra strategy for app id "h". Each test starts Yodo1Mas with one of these
 * configs, loads and shows through MBridgeSDK's static switches, and compares the shared events
 * log with an expected list. MBridgeSDK is reset before and after every test so registered units
 * and flags do not carry over.
 */
package com.drateno.mas.mediation.mintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdValue;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.topon.Yodo1MasTopOnHyperbidAdapterTest;
import com.mbridge.msdk.MBridgeSDK;
import com.velvatra.core.CoreTestSupport;

import org.junit.After;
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

@RunWith(RobolectricTestRunner.class)
public class Yodo1MasMintegralAdapterTest extends CoreTestSupport {
    /**
     * Single-quoted config fragments for Mintegral and TopOn Hyperbid, spliced into the "networks"
     * object of the config files below.
     */
    private static final String MINTEGRAL = "'com.drateno.mas.mediation.mintegral.Yodo1MasMintegralAdapter': {'app_id': 'm', 'app_key': 'k'}";
    private static final String TOPON = "'com.drateno.mas.mediation.topon.Yodo1MasTopOnHyperbidAdapter': {'app_id': 'h', 'app_key': 'k'}";
    /**
     * Each init and ad callback in arrival order, as "<ad type name> <event>" plus " <error code>"
     * when an error came with it; every test asserts on this order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Error of the most recent ad event, or null when that event carried none; runJob reads its
     * message after the first, unfilled load.
     */
    private Yodo1MasError lastError;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Yodo1MasHelper.getInstance().setBaseUrl(baseUrl);
        // The strategy places the unit ids h-1 and h-2 that fallback.json names for interstitial
        // and reward.
        serve("h", Yodo1MasTopOnHyperbidAdapterTest.strategy("h-1", 3, "h-2", 1)); // no MAX fill for TopOn Hyperbid
        // The file names match the app keys the tests pass to initMas ("alone" and "fallback").
        File dir = folder.newFolder("mas_config");
        Files.write(new File(dir, "alone.json").toPath(), ("{'networks': {" + MINTEGRAL + "}, "
                + "'interstitial': {'mediation_list': [{'name': 'MINTEGRAL', 'unit_ids': ['mi-1']}]}, "
                + "'reward': {'mediation_list': [{'name': 'MINTEGRAL', 'unit_ids': ['mr-1']}]}}").getBytes(StandardCharsets.UTF_8));
        // The analytics_url points at the test backend's /mas_track path, so runJob can read the
        // tracking post that records the TopOn Hyperbid attempt.
        Files.write(new File(dir, "fallback.json").toPath(), ("{'analytics_url': '" + baseUrl + "/mas_track', 'networks': {" + TOPON + ", " + MINTEGRAL + "}, "
                + "'interstitial': {'mediation_list': [{'name': 'TOPON_HYPERBID', 'unit_ids': ['h-1']}], 'fallback_waterfall': [{'network': 'MINTEGRAL', 'unit_ids': ['mi-1']}]}, "
                + "'reward': {'mediation_list': [{'name': 'TOPON_HYPERBID', 'unit_ids': ['h-2']}], 'fallback_waterfall': [{'network': 'MINTEGRAL', 'unit_ids': ['mr-1']}]}}")
                .getBytes(StandardCharsets.UTF_8));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears registered units and the click and complete-view switches that an earlier test
        // may have set.
        MBridgeSDK.reset();
        Yodo1Mas.getInstance().setAdListener(new Yodo1Mas.AdListener() {
            @Override
            public void onAdEvent(Yodo1Mas.AdType adType, int event, Yodo1MasError error) {
                // For example, a no-fill interstitial load is logged as "interstitial 1005
                // -600202".
                events.add(adType.getName() + " " + event + (error == null ? "" : " " + error.getCode()));
                lastError = error;
            }

            @Override
            public void onAdPayRevenue(Yodo1Mas.AdType adType, Yodo1MasAdValue adValue) {
            }
        });
    }

    @After
    public void tearDown() {
        MBridgeSDK.reset();
    }

    /**
     * Waits for exactly one event more than the log holds now, so the init callback must arrive
     * before this returns, and a second callback fails the count assert.
     */
    private void initMas(String appKey) throws InterruptedException {
        Yodo1Mas.getInstance().init(activity, appKey, new Yodo1Mas.InitListener() {
            @Override
            public void onMasInitSuccessful() {
                events.add("init ok");
            }

            @Override
            public void onMasInitFailed(Yodo1MasError error) {
                events.add("init failed " + error.getMessage());
            }
        });
        await(events.size() + 1);
    }

    /**
     * Polls up to 500 times at 10 ms (about 5 seconds), idling the main looper each pass so posted
     * callbacks run. The final idle flushes any late callbacks before the exact-count assert, so
     * extra events fail the test just as missing ones do.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(events.toString(), count, events.size());
    }

    /** Alone: a no-fill load fails, then the registered unit loads and shows (with a click); then as the fallback after TopOn Hyperbid. */
    private List<String> runJob(Yodo1Mas.AdType adType, String unitId, int showEvents) throws Exception {
        initMas("alone");
        Yodo1Mas.getInstance().loadAd(activity, adType);
        // Two events: init ok and the failed load, because no unit is registered yet.
        await(2);
        assertTrue(lastError.getMessage(), lastError.getMessage().contains(MBridgeSDK.NO_FILL_MESSAGE));
        MBridgeSDK.registerUnit(unitId, 0.5);
        // With clicks switched on, the show that follows also produces a click event.
        MBridgeSDK.setUserClicks(true);
        Yodo1Mas.getInstance().loadAd(activity, adType);
        await(3);
        Yodo1Mas.getInstance().showAd(activity, adType);
        // showEvents counts the events a show adds after the load event.
        await(3 + showEvents);
        // Reinitialising with the fallback config adds one more init event to the same log.
        initMas("fallback");
        Yodo1Mas.getInstance().loadAd(activity, adType);
        // Init plus one load; no failed load appears, because Mintegral fills in the fallback
        // waterfall.
        await(5 + showEvents);
        // Waits up to about 3 seconds for the tracking post without idling the looper.
        for (int i = 0; i < 300 && backend.received("/mas_track").isEmpty(); i++) {
            Thread.sleep(10);
        }
        String track = backend.received("/mas_track").get(0); // TopOn Hyperbid had no fill before Mintegral filled
        // The pattern needs a TOPON_HYPERBID entry marked failed, with unit id h- plus one digit,
        // a numeric duration and errorCode -5201.
        assertTrue(track, track.matches(".*\\{\"name\":\"TOPON_HYPERBID\",\"result\":\"failed\",\"unit_id\":\"h-\\d\",\"duration\":\\d+,\"errorCode\":\"-5201\".*"));
        Yodo1Mas.getInstance().showAd(activity, adType);
        await(5 + 2 * showEvents);
        return events;
    }

    @Test
    public void interstitialFailsOnNoFillThenLoadsShowsAndIsClickedAloneAndAfterTopOnHyperbid() throws Exception {
        // Eleven entries: the second half has no failed load, since the registered unit fills
        // behind TopOn Hyperbid.
        assertEquals(Arrays.asList("init ok", "interstitial 1005 -600202", "interstitial 1003",
                "interstitial 1001", "interstitial 1004", "interstitial 1002",
                "init ok", "interstitial 1003", "interstitial 1001", "interstitial 1004", "interstitial 1002"),
                runJob(Yodo1Mas.AdType.Interstitial, "mi-1", 3));
    }

    @Test
    public void rewardFailsOnNoFillThenLoadsShowsAndRewardsAloneAndAfterTopOnHyperbid() throws Exception {
        // The reward runs add event 2001 after the two shared show events, so showEvents is 4
        // instead of 3 for interstitial.
        assertEquals(Arrays.asList("init ok", "reward 1005 -600202", "reward 1003",
                "reward 1001", "reward 1004", "reward 2001", "reward 1002",
                "init ok", "reward 1003", "reward 1001", "reward 1004", "reward 2001", "reward 1002"),
                runJob(Yodo1Mas.AdType.Reward, "mr-1", 4));
    }

    @Test
    public void rewardIsNotEarnedWhenTheVideoIsClosedBeforeItsEnd() throws Exception {
        // The unit is registered before init so the first load fills; with the complete view
        // switched off, the video ends before its end.
        MBridgeSDK.registerUnit("mr-1", 0.5);
        MBridgeSDK.setCompleteView(false);
        initMas("alone");
        Yodo1Mas.getInstance().loadAd(activity, Yodo1Mas.AdType.Reward);
        await(2);
        Yodo1Mas.getInstance().showAd(activity, Yodo1Mas.AdType.Reward);
        // Four events in total (init, load and two show events) also means no 2001 arrived.
        await(4);
        // subList(1, 4) skips "init ok" and checks the three ad events in order.
        assertEquals(Arrays.asList("reward 1003", "reward 1001", "reward 1002"), events.subList(1, 4));
    }

    @Test
    public void loadsPendingWhenAReInitDestroysTheAdaptersReportNothingAndLoadAgainAfterIt() throws Exception {
        MBridgeSDK.registerUnit("mi-1", 0.5);
        MBridgeSDK.registerUnit("mr-1", 0.5);
        initMas("alone");
        Yodo1Mas.getInstance().loadAd(activity, Yodo1Mas.AdType.Interstitial);
        Yodo1Mas.getInstance().loadAd(activity, Yodo1Mas.AdType.Reward);
        initMas("alone");
        Yodo1Mas.getInstance().loadAd(activity, Yodo1Mas.AdType.Interstitial);
        Yodo1Mas.getInstance().loadAd(activity, Yodo1Mas.AdType.Reward);
        // The exact count of four shows that the loads started before the reinit reported nothing.
        await(4);
        assertEquals(Arrays.asList("init ok", "init ok", "interstitial 1003", "reward 1003"), events);
    }
}
