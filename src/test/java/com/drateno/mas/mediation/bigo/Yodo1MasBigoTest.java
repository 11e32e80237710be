/*
 * Runs Yodo1Mas with the Bigo adapter against a fake BigoAdSdk and a LoopbackBackend serving the
 * bigo config; slots fill only after registerSlot or registerNativeSlot. The config gives open-1
 * for app open, banner-1 then banner-2 for banner, and native-1 then native-2 for native. setUp
 * resets the fake, initialises, waits for init ok and removes it, so each test's event list starts
 * empty. Tests cover no-fill then fill, next-slot fallback, revenue derived from eCPM, clicks, and
 * released banner and native views that stop taking clicks and reload from the first slot.
 */
package com.drateno.mas.mediation.bigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdValue;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAd;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdListener;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdRevenueListener;
import com.drateno.mas.banner.Yodo1MasBannerAdListener;
import com.drateno.mas.banner.Yodo1MasBannerAdRevenueListener;
import com.drateno.mas.banner.Yodo1MasBannerAdView;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.LoopbackBackend;
import sg.bigo.ads.api.BigoAdSdk;

@RunWith(RobolectricTestRunner.class)
public class Yodo1MasBigoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<String> events = new ArrayList<>();
    private LoopbackBackend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Clears slots and flags that earlier tests registered in the static fake.
        BigoAdSdk.reset();
        backend = new LoopbackBackend(folder.getRoot());
        Yodo1MasHelper.getInstance().setBaseUrl(backend.start());
        File dir = folder.newFolder("mas_config");
        // Only the native entry sits under fallback_waterfall; app open and banner use
        // mediation_list.
        Files.write(new File(dir, "bigo.json").toPath(), ("{'networks': {'" + Yodo1MasBigoAdapter.class.getName()
                + "': {'app_id': 'bigo-app'}}, 'openads': {'mediation_list': [{'name': 'BIGO', 'unit_ids': ['open-1']}]}, "
                + "'banner': {'mediation_list': [{'name': 'BIGO', 'unit_ids': ['banner-1', 'banner-2']}]}, "
                + "'nativeads': {'fallback_waterfall': [{'network': 'BIGO', 'unit_ids': ['native-1', 'native-2']}]}}").getBytes(StandardCharsets.UTF_8));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1Mas.getInstance().setAdListener(new Yodo1Mas.AdListener() {
            // Native events come here as "native event". App-open and banner events show up only
            // through their own listeners below, as bare numbers, since no prefixed entries for
            // them appear in the expected lists.
            @Override
            public void onAdEvent(Yodo1Mas.AdType adType, int event, Yodo1MasError error) {
                events.add(adType.getName() + " " + event + (error == null ? "" : " " + error.getCode()));
            }

            @Override
            public void onAdPayRevenue(Yodo1Mas.AdType adType, Yodo1MasAdValue adValue) {
                events.add(adType.getName() + " revenue");
            }
        });
        Yodo1Mas.getInstance().init(activity, "bigo", new Yodo1Mas.InitListener() {
            @Override
            public void onMasInitSuccessful() {
                events.add("init ok");
            }

            @Override
            public void onMasInitFailed(Yodo1MasError error) {
                events.add("init failed " + error.getMessage());
            }
        });
        await(1);
        // Removing init ok lets each test compare only its own events.
        assertEquals("init ok", events.remove(0));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void await(int count) throws InterruptedException {
        // Runs up to 300 rounds, each sleeping 10 ms and moving the main looper ahead by 100 ms,
        // so delayed posts also run.
        for (int i = 0; i < 300 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(events.toString(), count, events.size());
    }

    @Test
    public void appOpenFailsWithoutFillThenLoadsShowsAndPaysItsRevenue() throws Exception {
        Yodo1MasAppOpenAd ad = Yodo1MasAppOpenAd.getInstance();
        ad.setAdListener(new Yodo1MasAppOpenAdListener() {
            @Override
            public void onAppOpenAdEvent(Yodo1MasAppOpenAd ad, int event, Yodo1MasError error) {
                events.add(event + (error == null ? "" : " " + error.getCode()));
            }
        });
        ad.setAdRevenueListener(new Yodo1MasAppOpenAdRevenueListener() {
            @Override
            public void onAppOpenAdPayRevenue(Yodo1MasAppOpenAd ad, Yodo1MasAdValue adValue) {
                events.add("revenue " + adValue.getRevenue() + " " + adValue.getNetworkName());
            }
        });
        // No slot is registered yet, so this load fails with -600202.
        ad.loadAd(activity);
        await(1);
        // At eCPM 5.0 the impression pays 5.0 / 1000 = 0.005, the same rule that gives 0.002 for
        // 2.0 and 0.003 for 3.0 below.
        BigoAdSdk.registerSlot("open-1", 5.0);
        // With clicks enabled, show emits 1004 between the revenue and the close.
        BigoAdSdk.setUserClicks(true);
        ad.loadAd(activity);
        await(2);
        assertTrue(ad.isLoaded());
        ad.showAd(activity);
        // Six events: the two load results plus four from show.
        await(6);
        assertEquals(Arrays.asList("1005 -600202", "1003", "1001", "revenue 0.005 BIGO", "1004", "1002"), events);
        assertFalse(ad.isLoaded());
    }

    @Test
    public void bannerLoadsIntoTheViewAndPaysItsRevenueOnTheImpression() throws Exception {
        // banner-1 fills at eCPM 2.0, so 0.002 is paid together with the 1001 impression.
        BigoAdSdk.registerSlot("banner-1", 2.0);
        Yodo1MasBannerAdView bannerAdView = bannerAdView();
        bannerAdView.loadAd();
        await(3);
        assertEquals(Arrays.asList("1003", "1001", "revenue 0.002 BIGO"), events);
        // The filled ad's view becomes the banner view's only child.
        assertEquals(1, bannerAdView.getChildCount());
    }

    @Test
    public void bannerTriesTheNextSlotAndReportsTheErrorWhenAllFail() throws Exception {
        Yodo1MasBannerAdView bannerAdView = bannerAdView();
        // Neither slot fills, and the whole pass over banner-1 and banner-2 yields a single error
        // event.
        bannerAdView.loadAd();
        await(1);
        // Only the second slot is registered, so the next load must pass over banner-1 to succeed.
        BigoAdSdk.registerSlot("banner-2", 2.0);
        bannerAdView.loadAd();
        await(4);
        assertEquals(Arrays.asList("1005 -600202", "1003", "1001", "revenue 0.002 BIGO"), events);
    }

    private Yodo1MasBannerAdView bannerAdView() {
        Yodo1MasBannerAdView bannerAdView = new Yodo1MasBannerAdView(activity);
        activity.setContentView(bannerAdView);
        bannerAdView.setAdListener(new Yodo1MasBannerAdListener() {
            @Override
            public void onBannerAdEvent(Yodo1MasBannerAdView view, int event, Yodo1MasError error) {
                events.add(event + (error == null ? "" : " " + error.getCode()));
            }
        });
        bannerAdView.setAdRevenueListener(new Yodo1MasBannerAdRevenueListener() {
            @Override
            public void onBannerAdPayRevenue(Yodo1MasBannerAdView view, Yodo1MasAdValue adValue) {
                events.add("revenue " + adValue.getRevenue() + " " + adValue.getNetworkName());
            }
        });
        return bannerAdView;
    }

    @Test
    public void nativeFailsWithoutFillThenGivesTheFilledViewThatTakesClicks() throws Exception {
        // No native slot exists yet, so the first load fails.
        Yodo1Mas.getInstance().loadAd(activity, Yodo1Mas.AdType.Native);
        await(1);
        // The view shows title, description and call to action, which are checked; the last two
        // strings are registered but not checked.
        BigoAdSdk.registerNativeSlot("native-1", 1.0, "Title", "Description", "Install", "Warning", "Advertiser");
        Yodo1Mas.getInstance().loadAd(activity, Yodo1Mas.AdType.Native);
        await(2);
        View view = Yodo1Mas.getInstance().getNativeAdView();
        assertEquals("Title Description Install", ((TextView) view.findViewById(R.id.native_title)).getText() + " "
                + ((TextView) view.findViewById(R.id.native_description)).getText() + " "
                + ((TextView) view.findViewById(R.id.native_cta)).getText());
        // Clicking the call to action adds native 1004 at once, since no await follows.
        view.findViewById(R.id.native_cta).performClick();
        assertEquals(Arrays.asList("native 1005 -600202", "native 1003", "native 1004"), events);
    }

    @Test
    public void nativeLoadTriesTheNextSlotWhenOneFails() throws Exception {
        // Only native-2 fills, so the success with title B shows native-1 failed and was passed
        // over without an error event.
        BigoAdSdk.registerNativeSlot("native-2", 1.0, "B", "", "", "", "");
        Yodo1Mas.getInstance().loadAd(activity, Yodo1Mas.AdType.Native);
        await(1);
        assertEquals("[native 1003] B", events + " " + title(Yodo1Mas.getInstance().getNativeAdView()));
    }

    @Test
    public void bannerAndNativeAreReleasedAndLoadAgainFromTheFirstSlot() throws Exception {
        // In the first round only the second slots fill.
        BigoAdSdk.registerSlot("banner-2", 2.0);
        BigoAdSdk.registerNativeSlot("native-2", 1.0, "B", "", "", "", "");
        Yodo1MasBannerAdView bannerAdView = bannerAdView();
        bannerAdView.loadAd();
        Yodo1Mas.getInstance().loadAd(activity, Yodo1Mas.AdType.Native);
        // Four events: native 1003, plus 1003, 1001 and the revenue for the banner; their
        // interleaving is fixed by the expected list below.
        await(4);
        View banner = bannerAdView.getChildAt(0);
        View nativeView = Yodo1Mas.getInstance().getNativeAdView();
        // Attaching gives the native view a parent, so the test can check that destroyNativeAd
        // detaches it.
        activity.addContentView(nativeView, new ViewGroup.LayoutParams(100, 100));
        bannerAdView.destroy();
        Yodo1Mas.getInstance().destroyNativeAd();
        // destroyed Bigo ads take no more clicks
        banner.performClick();
        nativeView.findViewById(R.id.native_cta).performClick();
        // Destroy removes the banner's child and detaches the native view; the clicks above add no
        // events, since no 1004 appears in the final list.
        assertEquals(0, bannerAdView.getChildCount());
        assertNull(nativeView.getParent());
        // Now the first slots fill too. Banner revenue 0.003 and title A show both reloads restart
        // at the first slot instead of continuing from the second.
        BigoAdSdk.registerSlot("banner-1", 3.0);
        BigoAdSdk.registerNativeSlot("native-1", 1.0, "A", "", "", "", "");
        bannerAdView.loadAd();
        Yodo1Mas.getInstance().loadAd(activity, Yodo1Mas.AdType.Native);
        // Eight in all: four from the first round and four from the reload.
        await(8);
        assertEquals("A", title(Yodo1Mas.getInstance().getNativeAdView()));
        assertEquals(Arrays.asList("native 1003", "1003", "1001", "revenue 0.002 BIGO",
                "1003", "native 1003", "1001", "revenue 0.003 BIGO"), events);
    }

    private static CharSequence title(View view) {
        return ((TextView) view.findViewById(R.id.native_title)).getText();
    }
}
