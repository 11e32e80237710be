/*
 * Exercises the placement API end to end. Each test registers priced units with AppLovinSdk,
 * serves a strategy and runs init through initWith, then loads and shows through MCInterstitialAd,
 * MCRewardedAd or PlacementAdLoader. It then compares the recorded callback strings with the
 * expected order. The shared listener and revenueListener append to one events list, which tests
 * clear between phases so each assertion covers a single phase. setUpPlacement clears the cache
 * singletons and the MAX adapter's static init state before every test, so each test starts
 * uninitialised. Registered prices come back as eCPM values a thousand times larger, e.g. 0.003
 * gives 3.0.
 */
package com.velvatra.adapter.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.velvatra.core.CoreTestSupport;
import com.velvatra.core.ad.PlacementAdLoader;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCAdRevenueListener;
import com.velvatra.core.api.MCAdStatusInfo;
import com.velvatra.core.api.MCError;
import com.velvatra.core.api.MCNativeAdView;
import com.velvatra.core.api.MCReward;
import com.velvatra.core.factory.AdCacheFactory;
import com.velvatra.core.manager.AdCacheManager;
import com.velvatra.core.thread.EventBus;
import com.velvatra.interstitial.api.MCInterstitialAd;
import com.velvatra.reward.api.MCRewardedAd;
import com.velvatra.reward.api.MCRewardedAdListener;
import com.velvatra.splash.api.MCAppOpenAdListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Placement loading and showing through MCInterstitialAd / MCRewardedAd / PlacementAdLoader, with the MAX adapter
 * on the AppLovin stand-in and the strategy served by the loopback back end.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacementAdLoaderTest extends CoreTestSupport {

    /**
     * Built fresh for each test; used as the context for every ad and as the host for shows and
     * content views.
     */
    Activity activity;
    /**
     * Callback log written by both listeners; assertions compare whole ordered lists, so the order
     * in which callbacks arrive matters.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void setUpPlacement() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Nulling these singletons and the MAX adapter statics forces the next init and load to
        // rebuild them, so a cached ad or an initialised adapter from an earlier test cannot reach
        // this one.
        AdCacheFactory.instance = null;
        AdCacheManager.instance = null;
        AppLovinSdk.reset();
        MaxMCMediationAdapter.initialized.set(false);
        MaxMCMediationAdapter.hasInit = false;
        MaxMCMediationAdapter.sAppLovinSdk = null;
    }

    static JSONObject unit(String id) throws Exception {
        // mediation_id 4 matches the MAX entry that initWith serves, which ties the unit to
        // MaxMCMediationAdapter; the ad source id is "s_" plus the unit id, e.g. "s_low".
        return new JSONObject().put("unit_id", id).put("adsource_id", "s_" + id).put("mediation_id", 4).put("nw_firm_id", 6);
    }

    /** A placement that waits for every unit of its waterfall (lscb_type 2) before it reports the best ad. */
    static JSONObject placement(int format, JSONObject... units) throws Exception {
        // Units keep the given order, yet the loads still report the highest price, e.g. low then
        // high yields "loaded high 3.0".
        JSONArray groups = new JSONArray();
        for (JSONObject unit : units) {
            groups.put(unit);
        }
        return new JSONObject().put("format", format).put("groups", groups).put("lscb_type", 2)
                .put("pl_st", new JSONObject()).put("mg_st", new JSONObject());
    }

    /** Serves a strategy with the MAX network and the given placements, then runs VELVATRA.init. */
    void initWith(JSONObject placements, JSONObject freq) throws Exception {
        // The adapter class name tells the core which adapter to create for mediation id 4, and
        // sdk_key is handed to it as its init parameter.
        JSONObject max = new JSONObject().put("mediation_id", 4).put("adapter_class", MaxMCMediationAdapter.class.getName())
                .put("init_params", new JSONObject().put("sdk_key", "key"));
        // putOpt skips a null value, so tests that pass null for freq serve no frequency rules at
        // all.
        serve("app1", new JSONObject().put("ver", "1").put("up_addr", baseUrl + "/report")
                .put("mediations", new JSONArray().put(max)).put("placements", placements).putOpt("freq", freq));
        // An empty error message means init succeeded; any other text fails the test at this
        // point, not in a later load.
        assertEquals("", init("app1").getErrorMsg());
    }

    /**
     * Turns every callback into one string so a whole sequence can be asserted; interstitial and
     * PlacementAdLoader tests reuse it too.
     */
    final MCRewardedAdListener listener = new MCRewardedAdListener() {
        public void onAdLoaded(MCAdInfo adInfo) {
            events.add("loaded " + adInfo.getMediationPlacementId() + " " + adInfo.getEcpm());
        }

        public void onAdLoadFailed(MCError error) {
            // The TreeSet sorts the failed unit ids, so the string does not depend on map order,
            // e.g. "load failed -5201 [none1, none2]".
            events.add("load failed " + error.getCode() + " " + new TreeSet<>(error.getAdapterErrorMap().keySet()));
        }

        public void onAdDisplayed(MCAdInfo adInfo) {
            events.add("displayed");
        }

        public void onAdDisplayFailed(MCAdInfo adInfo, MCError error) {
            events.add("display failed " + error.getCode());
        }

        public void onAdClicked(MCAdInfo adInfo) {
            events.add("clicked");
        }

        public void onAdHidden(MCAdInfo adInfo) {
            events.add("hidden");
        }

        public void onUserRewarded(MCAdInfo adInfo, MCReward reward) {
            events.add("rewarded " + reward.getAmount() + " " + reward.getLabel());
        }

        public void onUserRewardFailed(MCAdInfo adInfo) {
            events.add("reward failed");
        }

        public void onRewardedVideoStarted(MCAdInfo adInfo) {
            events.add("video started");
        }

        public void onRewardedVideoCompleted(MCAdInfo adInfo) {
            events.add("video completed");
        }
    };

    final MCAdRevenueListener revenueListener = new MCAdRevenueListener() {
        public void onAdRevenuePaid(MCAdInfo adInfo) {
            // Logs only the eCPM, which lets tests check that revenue matches the unit that won.
            events.add("revenue " + adInfo.getEcpm());
        }
    };

    @Test
    public void interstitialLoadsTheHigherPricedAdAndShowsIt() throws Exception {
        // The ad is created and loaded before any init, so this first load fails with -5204 and an
        // empty adapter error map.
        MCInterstitialAd ad = new MCInterstitialAd(activity, "inter");
        ad.setListener(listener);
        ad.loadAd();
        settle();
        assertEquals(Arrays.asList("load failed -5204 []"), events);

        // 0.001 and 0.003 become eCPM 1.0 and 3.0; the "empty" placement names units never
        // registered, so both of its loads fail.
        AppLovinSdk.registerAdUnit("low", 0.001);
        AppLovinSdk.registerAdUnit("high", 0.003);
        initWith(new JSONObject().put("inter", placement(3, unit("low"), unit("high")))
                .put("empty", placement(3, unit("none1"), unit("none2"))), null);
        events.clear();
        ad.setRevenueListener(revenueListener);
        // The same ad object that failed before init loads normally once init has run.
        ad.loadAd();
        settle();
        assertEquals(Arrays.asList("loaded high 3.0"), events);
        assertTrue(ad.isReady());

        events.clear();
        ad.showAd(activity, null);
        settle();
        // Revenue is reported after displayed and before hidden.
        assertEquals(Arrays.asList("displayed", "revenue 3.0", "hidden"), events);

        MCInterstitialAd empty = new MCInterstitialAd(activity, "empty");
        empty.setListener(listener);
        events.clear();
        empty.loadAd();
        settle();
        // With every unit failing, the load reports -5201 and lists each failed unit id.
        assertEquals(Arrays.asList("load failed -5201 [none1, none2]"), events);
        assertFalse(empty.isReady());
    }

    @Test
    public void rewardedAdGivesTheRewardCallbacks() throws Exception {
        // Amount 5 and label "coins" come back unchanged in onUserRewarded.
        AppLovinSdk.registerAdUnit("rw", 0.002, 5, "coins");
        initWith(new JSONObject().put("reward", placement(1, unit("rw"))), null);
        MCRewardedAd ad = new MCRewardedAd(activity, "reward");
        ad.setListener(listener);
        ad.setRevenueListener(revenueListener);
        ad.loadAd();
        settle();
        // Load callbacks are dropped so the assertion covers only the show sequence.
        events.clear();
        ad.showAd(activity, "level_end");
        settle();
        // The reward arrives after revenue and before hidden.
        assertEquals(Arrays.asList("displayed", "revenue 2.0", "rewarded 5 coins", "hidden"), events);
    }

    @Test
    public void appOpenBannerAndNativeThroughThePlacementLoader() throws Exception {
        // The served formats are 2 for banner, 0 for native and 4 for app open; lscb_price_t 1000
        // gives the app-open load a 1000 ms wait.
        AppLovinSdk.registerAdUnit("banner", 0.001);
        AppLovinSdk.registerNativeAdUnit("native", 0.004, "Title", "Body", "Install", "Brand");
        initWith(new JSONObject().put("banner", placement(2, unit("banner"))).put("native", placement(0, unit("native")))
                .put("splash", placement(4, unit("open")).put("lscb_price_t", 1000)), null);

        PlacementAdLoader banner = new PlacementAdLoader(activity, "banner", MCAdFormat.BANNER);
        banner.setAdListener(listener);
        banner.loadAd(0);
        settle();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The banner view is attached to the container, which then has one child, and the listener
        // logs displayed.
        banner.showAd(activity, container, null);
        settle();
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("loaded banner 1.0", "displayed"), events);

        PlacementAdLoader nativeLoader = new PlacementAdLoader(activity, "native", MCAdFormat.NATIVE);
        nativeLoader.setAdListener(listener);
        nativeLoader.loadAd(0);
        settle();
        LinearLayout main = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setId(View.generateViewId());
        // Tag 1 marks this TextView as the title slot; after the show it holds the native ad's
        // title.
        title.setTag(1);
        main.addView(title);
        MCNativeAdView adView = new MCNativeAdView(activity, main);
        activity.setContentView(adView);
        // Drops the banner events so only the native show is checked.
        events.clear();
        nativeLoader.showAd(activity, adView, null);
        settle();
        assertEquals("Title", title.getText().toString());
        assertEquals(Arrays.asList("displayed"), events);

        // the network never answers within the app-open wait (lscb_price_t)
        MaxMCMediationAdapter.initialized.set(false);
        // Clearing init state and making the network's init fail means the adapter initialises
        // again and never returns an ad for "splash".
        MaxMCMediationAdapter.hasInit = false;
        AppLovinSdk.reset();
        AppLovinSdk.setInitFails(true);
        PlacementAdLoader splash = new PlacementAdLoader(activity, "splash", MCAdFormat.APP_OPEN);
        final List<String> timeouts = new ArrayList<>();
        // Only the timeout is recorded, in its own list, apart from the shared events.
        splash.setAdListener(new MCAppOpenAdListener() {
            public void onAdLoadTimeout() {
                timeouts.add("timeout");
            }

            public void onAdLoaded(MCAdInfo adInfo) {
            }

            public void onAdLoadFailed(MCError error) {
            }

            public void onAdDisplayed(MCAdInfo adInfo) {
            }

            public void onAdDisplayFailed(MCAdInfo adInfo, MCError error) {
            }

            public void onAdClicked(MCAdInfo adInfo) {
            }

            public void onAdHidden(MCAdInfo adInfo) {
            }
        });
        splash.loadAd(0);
        settle();
        // Right after settle() no timeout has fired, since the 1000 ms wait has not yet passed on
        // the main looper clock.
        assertTrue(timeouts.isEmpty());
        // Advancing 1100 ms passes the 1000 ms lscb_price_t wait, so exactly one timeout is
        // reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(Arrays.asList("timeout"), timeouts);
    }

    @Test
    public void dailyCapAndPacingStopLoadAndShowWithTheirCodes() throws Exception {
        // Reward amount 1 with label "coin"; i1 and i2 give the interstitial two units. caps_d
        // applies to format 1 (rewarded) and pacing to format 3 (interstitial).
        AppLovinSdk.registerAdUnit("rw", 0.002, 1, "coin");
        AppLovinSdk.registerAdUnit("i1", 0.001);
        AppLovinSdk.registerAdUnit("i2", 0.002);
        // rewarded: one impression a day; interstitial: one minute between impressions
        initWith(new JSONObject().put("reward", placement(1, unit("rw"))).put("inter", placement(3, unit("i1"), unit("i2"))),
                new JSONObject().put("caps_d", new JSONObject().put("-1_1", 1)).put("pacing", new JSONObject().put("-1_3", 60000)));
        // The first load and show use up the rewarded daily cap of one impression, so the reload
        // fails with 2026 before any unit is tried (empty error map).
        MCRewardedAd rewarded = new MCRewardedAd(activity, "reward");
        rewarded.setListener(listener);
        rewarded.loadAd();
        settle();
        rewarded.showAd(activity, null);
        settle();
        events.clear();
        rewarded.loadAd();
        settle();
        assertEquals(Arrays.asList("load failed 2026 []"), events);

        // The interstitial shows once; within the 60000 ms pacing a second show fails with 2030
        // and the reload is refused with the same code.
        MCInterstitialAd inter = new MCInterstitialAd(activity, "inter");
        inter.setListener(listener);
        inter.loadAd();
        settle();
        inter.showAd(activity, null);
        settle();
        events.clear();
        // showAd is called without settle() in between, so its display failure is logged before
        // the load failure.
        inter.showAd(activity, null);
        inter.loadAd();
        settle();
        assertEquals(Arrays.asList("display failed 2030", "load failed 2030 []"), events);
        // The refused load leaves no ad ready.
        assertFalse(inter.isReady());
    }

    @Test
    public void statusReportsLoadingAndCachedAdsAndDestroyStopsCallbacks() throws Exception {
        AppLovinSdk.registerAdUnit("i1", 0.001);
        AppLovinSdk.registerAdUnit("i2", 0.002);
        initWith(new JSONObject().put("inter", placement(3, unit("i1"), unit("i2"))), null);
        PlacementAdLoader loader = new PlacementAdLoader(activity, "inter", MCAdFormat.INTERSTITIAL);
        loader.setAdListener(listener);
        // runWorker lets the load start without delivering its results on the main looper, so the
        // status still reads loading.
        loader.loadAd(0);
        runWorker();
        assertTrue(loader.getAdStatus().isLoading);
        settle();
        // readyList is ordered by price: i2 at 2.0 comes before i1 at 1.0.
        MCAdStatusInfo status = loader.getAdStatus();
        assertFalse(status.isLoading);
        assertTrue(status.isReady);
        assertEquals(2.0, status.readyList.get(0).getEcpm(), 1e-9);
        assertEquals(1.0, status.readyList.get(1).getEcpm(), 1e-9);

        // A second loader on the same placement is destroyed while its load is in progress, and no
        // callback reaches the listener afterwards.
        PlacementAdLoader other = new PlacementAdLoader(activity, "inter", MCAdFormat.INTERSTITIAL);
        other.setAdListener(listener);
        events.clear();
        other.loadAd(0);
        runWorker();
        other.destroy();
        settle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void placementRequestCapRefusesTheLoadAndKeepsTheLoadedAds() throws Exception {
        AppLovinSdk.registerAdUnit("i1", 0.001);
        // At most two requests per 60000 ms for this placement: the first two loads succeed and
        // the third fails with 2003.
        initWith(new JSONObject().put("inter", placement(3, unit("i1")).put("req_cap_num", 2).put("req_cap_intvl", 60000)), null);
        MCInterstitialAd ad = new MCInterstitialAd(activity, "inter");
        ad.setListener(listener);
        for (int i = 0; i < 3; i++) {
            ad.loadAd();
            settle();
        }
        // The refused third load does not discard the ad from the earlier loads, so it can still
        // show.
        assertTrue(ad.isReady());
        ad.showAd(activity, null);
        settle();
        assertEquals(Arrays.asList("loaded i1 1.0", "loaded i1 1.0", "load failed 2003 []", "displayed", "hidden"), events);
    }

    @Test
    public void unitRequestCapSkipsTheUnitButKeepsItsLoadedAd() throws Exception {
        AppLovinSdk.registerAdUnit("a", 0.003);
        AppLovinSdk.registerAdUnit("b", 0.001);
        // Unit a may be requested once per 60000 ms. The first load picks a at 3.0 over b at 1.0.
        // After a is shown, the second load skips a and fills with b at 1.0.
        initWith(new JSONObject().put("inter", placement(3, unit("a").put("req_cap_num", 1).put("req_cap_intvl", 60000), unit("b"))), null);
        MCInterstitialAd ad = new MCInterstitialAd(activity, "inter");
        ad.setListener(listener);
        ad.setRevenueListener(revenueListener);
        ad.loadAd();
        settle();
        ad.showAd(activity, null);
        settle();
        ad.loadAd();
        settle();
        assertEquals(Arrays.asList("loaded a 3.0", "displayed", "revenue 3.0", "hidden", "loaded b 1.0"), events);
        // The skipped unit is reported to the back end with a limit_reason field, checked here in
        // the raw JSON text.
        assertTrue(backend.received("/report").toString().contains("\"limit_reason\":15"));
    }

    /** Runs what the SDK worker thread has, without running the main looper. */
    static void runWorker() throws Exception {
        // The latch opens only when the bus runs this marker task.
        final CountDownLatch latch = new CountDownLatch(1);
        EventBus.getInstance().post(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        // await returns false after 10 seconds, but the result is dropped, so a stuck worker lets
        // the test continue instead of failing here.
        latch.await(10, TimeUnit.SECONDS);
    }

    @Test
    public void interstitialShowPlacementReachesMax() throws Exception {
        AppLovinSdk.registerAdUnit("show_i", 0.001);
        initWith(new JSONObject().put("inter", placement(3, unit("show_i"))), null);
        MCInterstitialAd inter = new MCInterstitialAd(activity, "inter");
        inter.loadAd();
        settle();
        // The placement string given to showAd reaches the MAX ad as the show placement of unit
        // show_i.
        inter.showAd(activity, "menu");
        settle();
        assertEquals("menu", AppLovinSdk.getShowPlacement("show_i"));
    }
}
