/*
 * Exercises ATMediaVideo under Robolectric against a reset AdSdkManager in which "mv" is
 * registered with eCPM 2.5. A single Recorder plays the app's video player and fills every
 * listener role. It appends strings to events for player, IMA, lifecycle and revenue callbacks,
 * and to sources for ad-source callbacks, so each test asserts the exact order. Loads complete
 * only after the main looper is idled, which lets the tests observe the loading state in between.
 * The tests cover fill, no-fill and empty-id loads, status before and after SDK init, playback
 * driven through the captured player callback, and the forwarding of local extras and scenarios.
 */
package com.brilano.sdk.mediavideo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.ATAdRevenueListener;
import com.brilano.sdk.core.api.ATAdSourceStatusListener;
import com.brilano.sdk.core.api.ATSDK;
import com.brilano.sdk.core.api.AdError;
import com.brilano.sdk.core.common.base.AdSdkManager;
import com.brilano.sdk.mediavideo.api.videoadplayer.ATVideoAdPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ATMediaVideoTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The recorder is shared across phases of a test; events is cleared between phases so each
     * assertion sees only that phase's callbacks.
     */
    private final Recorder rec = new Recorder();

    @Before
    public void setUp() {
        // Reset clears state that earlier tests left in the singleton. Registering "mv" at 2.5
        // sets the eCPM that status and revenue report later, while an unregistered id such as
        // "none" fails with 4001 below.
        AdSdkManager.getInstance().reset();
        AdSdkManager.getInstance().registerPlacement("mv", 2.5);
    }

    private ATMediaVideo mediaVideo(String placementId, ATMediaVideoConfig config) {
        // rec fills every role: the third constructor argument and all four listener setters.
        ATMediaVideo mediaVideo = new ATMediaVideo(context, placementId, rec, config);
        mediaVideo.setAdListener(rec);
        mediaVideo.setAdRevenueListener(rec);
        mediaVideo.setIMAEventListener(rec);
        mediaVideo.setAdSourceStatusListener(rec);
        return mediaVideo;
    }

    private void loadAndIdle(ATMediaVideo mediaVideo) {
        // loadAd only starts the request. Idling the main looper runs the posted work that
        // delivers the fill or the failure.
        mediaVideo.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadPreparesTheAdapterAndReportsFillOrNoFill() {
        // The SDK must be initialised first; without init, the load fails with 3001, as the next
        // test shows.
        ATSDK.init(context, "app", "key");
        // Mute off plus one URL tag param. The tag reaches the player's loadAd as {tag=1}, and
        // mute is copied into the cached ad's local extras as video_mute=false.
        ATMediaVideoConfig config = new ATMediaVideoConfig.Builder().setVideoMute(false)
                .setUrlTagParams(Collections.singletonMap("tag", "1")).build();
        ATMediaVideo mediaVideo = mediaVideo("mv", config);
        loadAndIdle(mediaVideo);
        // The player is asked to load with the tag params, then IMA reports loaded, and only then
        // does the app listener hear loaded.
        assertEquals(Arrays.asList("player load {tag=1}", "ima loaded", "loaded"), rec.events);
        assertEquals(false, mediaVideo.checkValidAdCaches().get(0).getLocalExtra().get("video_mute"));

        rec.events.clear();
        // An unregistered id has nothing to fill and reports 4001 once the looper idles.
        loadAndIdle(mediaVideo("none", null));
        assertEquals(Arrays.asList("load failed 4001"), rec.events);

        rec.events.clear();
        // An empty id fails with 9999 synchronously inside loadAd, since the assertion follows
        // without idling.
        mediaVideo("", null).loadAd();
        assertEquals(Arrays.asList("load failed 9999"), rec.events);
    }

    @Test
    public void statusIsNullBeforeInitThenFollowsTheLoad() {
        ATMediaVideo mediaVideo = mediaVideo("mv", null);
        // Before ATSDK.init in this test, status is null rather than a not-ready object.
        assertNull(mediaVideo.checkAdStatus());
        assertFalse(mediaVideo.isAdReady());
        loadAndIdle(mediaVideo);
        // Loading before init reports 3001 once the looper runs.
        assertEquals(Arrays.asList("load failed 3001"), rec.events);

        ATSDK.init(context, "app", "key");
        // After init, status exists but is not ready, and the cache list is empty rather than
        // null.
        assertFalse(mediaVideo.checkAdStatus().isReady());
        assertTrue(mediaVideo.checkValidAdCaches().isEmpty());
        mediaVideo.loadAd();
        // Without an idle the request is still pending, so status reports loading.
        assertTrue(mediaVideo.checkAdStatus().isLoading());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mediaVideo.isAdReady());
        // The top ad's eCPM is the 2.5 registered in setUp.
        assertEquals(2.5, mediaVideo.checkAdStatus().getATTopAdInfo().getEcpm(), 0);
        assertEquals(1, mediaVideo.checkValidAdCaches().size());
        // A new instance with an empty id, built with the three-argument constructor, is not ready
        // even though "mv" holds a cached ad.
        assertFalse(new ATMediaVideo(context, "", rec).isAdReady());
    }

    @Test
    public void playReachesTheAppListenerAndStartLoadsTheNextAd() {
        ATSDK.init(context, "app", "key");
        ATMediaVideo mediaVideo = mediaVideo("mv", null);
        assertNull(mediaVideo.getMediaVideoAd());
        loadAndIdle(mediaVideo);
        // getMediaVideoAd hands the cached ad out once; the call right after it returns null.
        MediaVideoAd ad = mediaVideo.getMediaVideoAd();
        assertNull(mediaVideo.getMediaVideoAd());
        rec.events.clear();

        // start must reach Recorder.playAd, or playerCallback would still be null on the next
        // line.
        ad.start();
        rec.playerCallback.onEvent(ATVideoAdPlayer.Callback.START);
        shadowOf(Looper.getMainLooper()).idle();
        // Progress 0.5 of 30 is recorded as "progress 0.5/30.0" by the float and double
        // concatenation.
        rec.playerCallback.onProgress(0.5f, 30);
        rec.playerCallback.onEvent(ATVideoAdPlayer.Callback.CLICK);
        rec.playerCallback.onEvent(ATVideoAdPlayer.Callback.END);
        shadowOf(Looper.getMainLooper()).idle();
        // The trace shows how events arrive. IMA events are recorded at once when the player
        // reports them. Revenue at 2.5, the app's start callback and an automatic load of the next
        // ad (player load {} with no config) are delivered by the first idle. Progress, click and
        // end reach the app only on the second idle, which is why "ima click" and "ima end" come
        // before "progress".
        assertEquals(Arrays.asList("ima start", "revenue 2.5", "start mv", "player load {}", "ima loaded", "loaded",
                "ima click", "ima end", "progress 0.5/30.0", "click mv", "end mv"), rec.events);
        // The automatic load after start has filled, so the instance is ready again.
        assertTrue(mediaVideo.isAdReady());
    }

    @Test
    public void adSourceEventsLocalExtraAndScenarioReachTheEngine() {
        ATSDK.init(context, "app", "key");
        ATMediaVideo mediaVideo = mediaVideo("mv", null);
        // Local extras set before loading are copied onto the cached ad and read back below as
        // user=u1.
        mediaVideo.setLocalExtra(Collections.<String, Object>singletonMap("user", "u1"));
        loadAndIdle(mediaVideo);
        loadAndIdle(mediaVideo("none", null));
        // Only the plain source callbacks fire: attempt then filled for "mv", and attempt then
        // failed 4001 for "none", with no bidding callbacks.
        assertEquals(Arrays.asList("attempt mv", "filled mv", "attempt none", "source failed none 4001"), rec.sources);
        assertEquals("u1", mediaVideo.checkValidAdCaches().get(0).getLocalExtra().get("user"));

        // entryAdScenario is static and is not tied to an instance.
        ATMediaVideo.entryAdScenario("mv", "scene");
        // The first recorded entryScenario call carries the placement, the scenario, "50" and
        // null, in that order.
        assertEquals(Arrays.asList("mv", "scene", "50", null), Arrays.asList(AdSdkManager.getInstance().getCalls("entryScenario").get(0)));
    }

    /** The app's player and listeners, writing down what reaches them. */
    static class Recorder implements ATMediaVideoEventListener, ATAdRevenueListener, OnIMAEventListener, ATAdSourceStatusListener, ATVideoAdPlayer {
        /**
         * Holds the player, IMA and app-listener callbacks in arrival order.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Holds only ad-source callbacks, kept apart so the load tests can assert them on their
         * own.
         */
        final List<String> sources = new ArrayList<>();
        /**
         * Set by playAd. Tests call it to stand in for the player reporting events and progress.
         */
        ATVideoAdPlayer.Callback playerCallback;

        /**
         * The map is recorded through its toString, e.g. {tag=1} or {}.
         */
        public void loadAd(Map<String, String> adTagParams) { events.add("player load " + adTagParams); }
        public void playAd(ATVideoAdPlayer.Callback callback) { playerCallback = callback; }
        public void onIMAEvent(String event) { events.add("ima " + event); }
        public void onAdRevenuePaid(ATAdInfo adInfo) { events.add("revenue " + adInfo.getEcpm()); }
        public void onMediaVideoAdLoaded() { events.add("loaded"); }
        public void onMediaVideoAdLoadFailed(AdError adError) { events.add("load failed " + adError.getCode()); }
        public void onMediaVideoAdClick(ATAdInfo entity) { events.add("click " + entity.getTopOnPlacementId()); }
        public void onMediaVideoAdResume(ATAdInfo entity) { events.add("resume"); }
        public void onMediaVideoAdPause(ATAdInfo entity) { events.add("pause"); }
        public void onMediaVideoAdStart(ATAdInfo entity) { events.add("start " + entity.getTopOnPlacementId()); }
        public void onMediaVideoAdEnd(ATAdInfo entity) { events.add("end " + entity.getTopOnPlacementId()); }
        public void onMediaVideoAdPlayError(AdError error, ATAdInfo entity) { events.add("play error"); }
        public void onMediaVideoAdSkiped(ATAdInfo entity) { events.add("skip"); }
        public void onMediaVideoAdTapped(ATAdInfo entity) { events.add("tap"); }
        public void onMediaVideoAdProgress(float progress, double totalTime) { events.add("progress " + progress + "/" + totalTime); }
        public void onAdSourceBiddingAttempt(ATAdInfo adInfo) { sources.add("bidding attempt"); }
        public void onAdSourceBiddingFilled(ATAdInfo adInfo) { sources.add("bidding filled"); }
        public void onAdSourceBiddingFail(ATAdInfo adInfo, AdError adError) { sources.add("bidding failed"); }
        public void onAdSourceAttempt(ATAdInfo adInfo) { sources.add("attempt " + adInfo.getTopOnPlacementId()); }
        public void onAdSourceLoadFilled(ATAdInfo adInfo) { sources.add("filled " + adInfo.getTopOnPlacementId()); }
        public void onAdSourceLoadFail(ATAdInfo adInfo, AdError adError) { sources.add("source failed " + adInfo.getTopOnPlacementId() + " " + adError.getCode()); }
    }
}
