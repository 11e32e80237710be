/*
 * Tests the TopOn adapter at two levels. One level goes directly through MediationManager for
 * TOPON_ID, using load and show helpers that build a LoadRequest and keep its outcome in holder or
 * loadError. The other goes through the placement classes on a strategy served by initPlacement.
 * Tests register placements with AdSdkManager, run the flow, then check the events list or the
 * calls AdSdkManager recorded. Unlike the MAX path, a registered price comes back unchanged as
 * eCPM, e.g. 2.5 gives 2.5.
 */
package com.velvatra.adapter.topon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilano.sdk.core.common.LocalExtraManager;
import com.brilano.sdk.core.common.base.AdSdkManager;
import com.velvatra.core.CoreTestSupport;
import com.velvatra.core.ad.AdHolder;
import com.velvatra.core.ad.LoadRequest;
import com.velvatra.core.ad.MediationManager;
import com.velvatra.core.ad.PlacementAdLoader;
import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.api.AdSourceError;
import com.velvatra.core.api.AdSourceEvent;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCAdListener;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCError;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCMediationInfo;
import com.velvatra.core.api.MCNativeAdView;
import com.velvatra.core.api.MCReward;
import com.velvatra.core.api.NetworkAdSourceEventListener;
import com.velvatra.core.api.PrivacyInfo;
import com.velvatra.core.api.VELVATRAUtil;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.cache.MediationUnitInfo;
import com.velvatra.core.listener.AdLoadCallback;
import com.velvatra.core.listener.AdShowListener;
import com.velvatra.reward.api.MCRewardedAd;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The TopOn adapter as the velvatra core drives it: MediationManager with an MCMediationInfo naming the adapter, and
 * the placement classes on a served strategy, against the TopOn SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TopOnMediationTest extends CoreTestSupport {

    /**
     * Mediation id shared by the MCMediationInfo, the unit info in each LoadRequest and the served
     * strategy; it also selects the MediationManager instance.
     */
    static final int TOPON_ID = 1;

    Context context;
    Activity activity;
    /**
     * Filled by the init callbacks, showListener and some per-test listeners; compared as whole
     * ordered lists.
     */
    final List<String> events = new ArrayList<>();
    /**
     * Set by load on success and read by show, so show needs a successful load first.
     */
    AdHolder holder;
    /**
     * Set by load on failure; it is null after a successful load because load resets it first.
     */
    MCAdapterError loadError;
    /**
     * Copied into each LoadRequest by load, so a test must assign it before loading.
     */
    NetworkAdSourceEventListener adSourceListener;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSettings.getInstance().setContext(context);
        // Resetting here as well as after each test also clears whatever an earlier run left
        // behind.
        resetTopOn();
    }

    @After
    public void resetTopOn() {
        // Clearing the SDK and the adapter's static init and privacy fields lets the next init run
        // again and pass on keys and privacy settings anew.
        AdSdkManager.getInstance().reset();
        TopOnMCMediationAdapter.initialized.set(false);
        TopOnMCMediationAdapter.hasInit = false;
        TopOnMCMediationAdapter.sDeniedDeviceInfoList = null;
        TopOnMCMediationAdapter.sDevPrivacyConfig = null;
    }

    static MCMediationInfo topOnInfo(String appId, String appKey) {
        // app_id and app_key are the init parameters the adapter reads; an empty key makes init
        // fail.
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("app_key", appKey);
        return new MCMediationInfo(TOPON_ID, TopOnMCMediationAdapter.class.getName(), map);
    }

    static void idle() {
        // Runs the queued main-looper work so adapter callbacks arrive before the caller reads
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void init(MCMediationInfo info) {
        // The outcome is logged as "init ok" or as "init failed: " plus the adapter's message.
        MediationManager.getInstance(TOPON_ID).initMediation(context, info, new AdRecord("pl1"), new MediationManager.InitCallback() {
            @Override
            public void onInitSuccess(MCMediationAdapter adapter) {
                events.add("init ok");
            }

            @Override
            public void onInitFailed(String msg) {
                events.add("init failed: " + msg);
            }

            @Override
            public void onAdapterCreated(MCMediationAdapter adapter) {
            }
        });
    }

    AdHolder load(MCAdFormat format, String placementId) {
        // Cleared first so a failed load leaves holder null and a successful one leaves loadError
        // null.
        holder = null;
        loadError = null;
        LoadRequest request = new LoadRequest();
        request.context = context;
        request.format = format;
        request.mediationInfo = topOnInfo("app", "key");
        // The placement id serves as the network placement, with "src-" plus it as the source id,
        // under TOPON_ID.
        request.loadInfo = new MCLoadInfo(new MediationUnitInfo(placementId, "src-" + placementId, TOPON_ID, 7, 0.5, 0, false), 5000);
        request.trackingInfo = new AdRecord("pl1");
        request.adSourceEventListener = adSourceListener;
        request.loadCallback = new AdLoadCallback() {
            @Override
            public void onAdapterCreated(MCMediationAdapter adapter) {
            }

            @Override
            public void onLoadSuccess(AdHolder adHolder) {
                // Attaching showListener to the adapter's callback at load time is what routes
                // later show, click, reward and revenue events into events.
                holder = adHolder;
                ((MediationManager.MediationAdapterCallback) adHolder.adapter.getAdapterListener()).setShowListener(showListener);
            }

            @Override
            public void onLoadFailed(MCAdapterError error) {
                loadError = error;
            }
        };
        MediationManager.getInstance(TOPON_ID).loadAd(request);
        // Load callbacks arrive through the main looper, so holder is read only after idle().
        idle();
        return holder;
    }

    void show(MCAdFormat format, ViewGroup container) {
        // Uses the adapter and load info kept from the last load; the container may be null, which
        // app open rejects.
        MediationManager.getInstance(TOPON_ID).showAd(activity, holder.adapter, format, holder.loadInfo, container, null);
        idle();
    }

    final AdShowListener showListener = new AdShowListener() {
        @Override
        public void onAdShow(MCAdInfo adInfo) {
            events.add("show");
        }

        @Override
        public void onAdDisplayFailed(MCAdInfo adInfo, MCAdapterError error) {
            // Logs code and message, e.g. "display failed 2 container can not be null".
            events.add("display failed " + error.getErrorCode() + " " + error.getErrorMessage());
        }

        @Override
        public void onAdClick(MCAdInfo adInfo) {
            events.add("click");
        }

        @Override
        public void onAdClose(MCAdInfo adInfo) {
            events.add("close");
        }

        @Override
        public void onAdReward(MCAdInfo adInfo, MCReward reward) {
            events.add("reward " + reward.getAmount() + " " + reward.getLabel());
        }

        @Override
        public void onAdRewardFailed(MCAdInfo adInfo) {
            events.add("reward failed");
        }

        @Override
        public void onAdVideoStart(MCAdInfo adInfo) {
            events.add("video start");
        }

        @Override
        public void onAdVideoEnd(MCAdInfo adInfo) {
            events.add("video end");
        }

        @Override
        public void onAdRevenuePaid(MCAdInfo adInfo) {
            events.add("revenue " + adInfo.getEcpm());
        }

        @Override
        public void onAdExpanded(MCAdInfo adInfo) {
        }

        @Override
        public void onAdCollapsed(MCAdInfo adInfo) {
        }
    };

    @Test
    public void initOnceHandsOnKeysPrivacyAndLogLevel() {
        // Privacy and log settings are set before init because the adapter passes them to the SDK
        // during init.
        SdkSettings.getInstance().setLogDebug(true);
        PrivacyInfo privacy = SdkSettings.getInstance().getPrivacyInfo();
        privacy.hasUserConsent = false;
        privacy.deniedDeviceInfoList = Arrays.asList("android_id");
        privacy.personalizedState = 2;
        init(topOnInfo("app1", "key1"));
        // The second init still reports success, but the SDK keeps app1 and key1 because the
        // network is initialised only once.
        init(topOnInfo("app2", "key2"));

        assertEquals(Arrays.asList("init ok", "init ok"), events);
        AdSdkManager sdk = AdSdkManager.getInstance();
        assertEquals("app1", sdk.getAppId());
        assertEquals("key1", sdk.getAppKey());
        // Consent false reaches the SDK as data level 1, the denied list as a String array, and
        // personalized state 2 unchanged.
        assertEquals(1, sdk.getCalls("setGDPRUploadDataLevel").get(0)[0]);
        assertArrayEquals(new String[]{"android_id"}, (String[]) sdk.getCalls("deniedUploadDeviceInfo").get(0)[0]);
        assertEquals(2, sdk.getCalls("setPersonalizedAdStatus").get(0)[0]);
        assertEquals(true, sdk.getCalls("setNetworkLogDebug").get(0)[0]);
    }

    @Test
    public void initFailsOnEmptyKeyAndIsTriedAgain() {
        // An empty app key fails init with a message naming both values and leaves the adapter
        // uninitialised, so the next init with a key succeeds.
        init(topOnInfo("app1", ""));
        init(topOnInfo("app1", "key1"));

        assertEquals(Arrays.asList("init failed: Please Check AppId:app1 and AppKey:, can not be empty", "init ok"), events);
        assertEquals("key1", AdSdkManager.getInstance().getAppKey());
    }

    @Test
    public void fullscreenFormatsLoadAndShow() {
        FrameLayout container = new FrameLayout(activity);
        MCAdFormat[] formats = {MCAdFormat.INTERSTITIAL, MCAdFormat.REWARDED, MCAdFormat.APP_OPEN};
        for (MCAdFormat format : formats) {
            // Each format gets its own placement named from the format, priced 2.5 with a reward
            // of 5 "gems".
            AdSdkManager.getInstance().registerPlacement("pl-" + format, 2.5, 5, "gems");
            load(format, "pl-" + format);
            assertEquals(2.5, holder.adInfo.getEcpm(), 1e-9);
            assertTrue(holder.adapter.isAdReady());

            events.clear();
            show(format, container);
            // Revenue comes before show for every format; only rewarded adds video start, video
            // end and the reward before close.
            List<String> expected = format == MCAdFormat.REWARDED
                    ? Arrays.asList("revenue 2.5", "show", "video start", "video end", "reward 5 gems", "close")
                    : Arrays.asList("revenue 2.5", "show", "close");
            assertEquals(format.toString(), expected, events);
        }
    }

    @Test
    public void splashWithoutContainerFailsToDisplay() {
        AdSdkManager.getInstance().registerPlacement("splash", 1.0);
        load(MCAdFormat.APP_OPEN, "splash");
        // Showing app open without a container fails with code 2, and the ad stays ready for a
        // later show.
        show(MCAdFormat.APP_OPEN, null);

        assertEquals(Arrays.asList("display failed 2 container can not be null"), events);
        assertTrue(holder.adapter.isAdReady());
    }

    @Test
    public void bannerShowsOnceInAWindow() {
        AdSdkManager.getInstance().registerPlacement("banner", 1.5);
        load(MCAdFormat.BANNER, "banner");
        assertEquals(1.5, holder.adInfo.getEcpm(), 1e-9);

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The banner reports revenue and show only once its view is attached to a window, hence
        // setContentView first and idle() after addView.
        container.addView(holder.adapter.getBannerView());
        idle();
        assertEquals(Arrays.asList("revenue 1.5", "show"), events);
    }

    /** Loads a native ad and renders it as the placement loader does: fillNativeAd, then prepareForInteraction. */
    void renderNative(ViewGroup container, List<View> clickableViews) {
        load(MCAdFormat.NATIVE, "native");
        // fillNativeAd runs before prepareForInteraction so the native ad already holds its texts
        // when the views are bound.
        holder.adapter.fillNativeAd();
        holder.nativeAd.prepareForInteraction(clickableViews, container);
        idle();
    }

    @Test
    public void nativeRendersIntoMCNativeAdViewOrPlainContainer() {
        AdSdkManager.getInstance().registerNativePlacement("native", 2.0, "Title", "Body", "Install", "Brand");
        LinearLayout main = new LinearLayout(activity);
        // Tag 1 marks the title slot and tag 5 the call-to-action; clicking cta is what logs
        // "click".
        tagged(main, 1);
        TextView cta = tagged(main, 5);
        MCNativeAdView adView = new MCNativeAdView(activity, main);
        activity.setContentView(adView);
        renderNative(adView, Collections.<View>singletonList(cta));
        assertEquals("Title", holder.nativeAd.title);
        assertEquals("Install", holder.nativeAd.callToAction);
        cta.performClick();
        idle();
        assertEquals(Arrays.asList("revenue 2.0", "show", "click"), events);

        // a plain container: the views are known by their tags; the clickable list may be left out
        FrameLayout plain = new FrameLayout(activity);
        // In a plain container the slots are found by their tags alone.
        TextView plainCta = tagged(plain, 5);
        tagged(plain, 2);
        activity.setContentView(plain);
        events.clear();
        renderNative(plain, Collections.<View>singletonList(plainCta));
        plainCta.performClick();
        // With a null clickable list the ad still renders and logs revenue and show; no click is
        // performed, so none is logged.
        renderNative(plain, null);
        assertEquals(Arrays.asList("revenue 2.0", "show", "click", "revenue 2.0", "show"), events);
    }

    /**
     * Adds a TextView with the given tag to parent and returns it; the native renderer finds each
     * slot by this tag.
     */
    TextView tagged(ViewGroup parent, int tag) {
        TextView view = new TextView(activity);
        view.setTag(tag);
        parent.addView(view);
        return view;
    }

    @Test
    public void adSourceEventsReachTheListenerAndNoFillFails() {
        final List<String> sourceEvents = new ArrayList<>();
        adSourceListener = new NetworkAdSourceEventListener() {
            @Override
            public void notifyAdSourceEvent(AdSourceEvent event, MCAdInfo adInfo, AdSourceError error) {
                // Logs the event, the network placement id and whether an error came with it.
                sourceEvents.add(event + " " + adInfo.getNetworkPlacementId() + (error != null ? " error" : ""));
            }
        };
        // Only "inter" is registered, so loading "unknown" fails with 4001 and returns a null
        // holder.
        AdSdkManager.getInstance().registerPlacement("inter", 1.0);
        load(MCAdFormat.INTERSTITIAL, "inter");
        assertNull(load(MCAdFormat.INTERSTITIAL, "unknown"));

        assertEquals(4001, loadError.getErrorCode());
        // Each load reports an attempt, then either a filled event or a failed event carrying an
        // error.
        assertEquals(Arrays.asList("AD_SOURCE_ATTEMPT inter_source", "AD_SOURCE_LOAD_FILLED inter_source",
                "AD_SOURCE_ATTEMPT unknown_source", "AD_SOURCE_LOAD_FAIL unknown_source error"), sourceEvents);
    }

    @Test
    public void winAndLossNoticesAndRealCachePrice() {
        AdSdkManager.getInstance().registerPlacement("rv", 3.0);
        MCMediationAdapter adapter = load(MCAdFormat.REWARDED, "rv").adapter;
        Map<String, Object> notifyExtra = new HashMap<>();
        // The same extra map is passed to both notices and reaches the SDK as the same object.
        notifyExtra.put("weight", 0);
        // as AdCache calls them: the winner with the slot's bid info, a loser with the reason and the winner's price
        adapter.notifyWin(notifyExtra);
        // Reason "102" and winner price 4000.0 are forwarded as given, after the placement id and
        // "1".
        adapter.notifyLoss("102", 4000.0, notifyExtra);

        AdSdkManager sdk = AdSdkManager.getInstance();
        assertArrayEquals(new Object[]{"rv", "1", notifyExtra}, sdk.getCalls("notifyWin").get(0));
        assertArrayEquals(new Object[]{"rv", "1", "102", 4000.0, notifyExtra}, sdk.getCalls("notifyLoss").get(0));
        // The real cache price reads the registered 3.0 back as eCPM.
        assertEquals(3.0, adapter.getRealCachePriceInfo().getEcpm(), 1e-9);
    }

    @Test
    public void debuggerOpens() {
        MediationManager.getInstance(TOPON_ID).showDebugger(context, topOnInfo("app", "key"));
        // The debugger call reaches the SDK with a single empty-string argument.
        assertArrayEquals(new Object[]{""}, AdSdkManager.getInstance().getCalls("showDebuggerUI").get(0));
    }

    /** Serves a strategy naming the TopOn adapter with one placement, on the TopOn placement of its id; runs VELVATRA.init. */
    void initPlacement(MCAdFormat format, String id) throws Exception {
        // The unit id equals the placement id, so the core loads the TopOn placement registered
        // under that id.
        JSONObject unit = new JSONObject().put("unit_id", id).put("adsource_id", "s_" + id).put("mediation_id", TOPON_ID);
        // No lscb_type is set here, unlike the placements in the MAX tests.
        JSONObject placements = new JSONObject().put(id, new JSONObject().put("format", format.value)
                .put("groups", new JSONArray().put(unit)).put("pl_st", new JSONObject()).put("mg_st", new JSONObject()));
        JSONObject topOn = new JSONObject().put("mediation_id", TOPON_ID).put("adapter_class", TopOnMCMediationAdapter.class.getName())
                .put("init_params", new JSONObject().put("app_id", "app").put("app_key", "key"));
        serve("app1", new JSONObject().put("ver", "1").put("mediations", new JSONArray().put(topOn)).put("placements", placements));
        // Init must succeed, shown by an empty error message, before the placement classes can
        // load.
        assertEquals("", init("app1").getErrorMsg());
    }

    @Test
    public void customParamsAndStringsReachTopOn() throws Exception {
        AdSdkManager.getInstance().registerPlacement("tp_banner", 1.0);
        initPlacement(MCAdFormat.BANNER, "tp_banner");
        PlacementAdLoader loader = new PlacementAdLoader(activity, "tp_banner", MCAdFormat.BANNER);
        // Custom params and strings set before loadAd reach the network's local extras for the
        // placement.
        loader.setCustomParams(Collections.<String, Object>singletonMap("adaptive_banner_width", 320));
        loader.setCustomStrings(Collections.singletonMap("adaptive_banner", "true"));
        loader.loadAd(0);
        settle();
        Map<String, Object> localExtra = LocalExtraManager.getInstance().getLocalExtra("tp_banner");
        assertEquals(320, localExtra.get("adaptive_banner_width"));
        // Besides the raw width of 320 in dp, the adapter adds adaptive_width converted to pixels
        // with dpToPx.
        assertEquals(VELVATRAUtil.dpToPx(context, 320), localExtra.get("adaptive_width"));
    }

    @Test
    public void nativePlacementShowsItsTextsAndTakesClicks() throws Exception {
        AdSdkManager.getInstance().registerNativePlacement("tp_native", 2.0, "Title", "Body", "Install", "Brand");
        initPlacement(MCAdFormat.NATIVE, "tp_native");
        PlacementAdLoader loader = new PlacementAdLoader(activity, "tp_native", MCAdFormat.NATIVE);
        loader.setAdListener(new MCAdListener() {
            public void onAdLoaded(MCAdInfo adInfo) {
            }

            public void onAdLoadFailed(MCError error) {
            }

            public void onAdDisplayed(MCAdInfo adInfo) {
                events.add("displayed");
            }

            public void onAdDisplayFailed(MCAdInfo adInfo, MCError error) {
            }

            public void onAdClicked(MCAdInfo adInfo) {
                events.add("clicked");
            }

            public void onAdHidden(MCAdInfo adInfo) {
            }
        });
        loader.loadAd(0);
        settle();
        LinearLayout main = new LinearLayout(activity);
        // Tags 1, 4, 5 and 8 receive title, body, call-to-action and brand, as the assertion below
        // checks.
        TextView[] views = {tagged(main, 1), tagged(main, 4), tagged(main, 5), tagged(main, 8)};
        MCNativeAdView adView = new MCNativeAdView(activity, main);
        activity.setContentView(adView);
        loader.showAd(activity, adView, null);
        settle();
        // Clicking the call-to-action view produces the clicked callback after displayed.
        views[2].performClick();
        settle();
        assertEquals(Arrays.asList("Title", "Body", "Install", "Brand"), Arrays.asList(views[0].getText().toString(),
                views[1].getText().toString(), views[2].getText().toString(), views[3].getText().toString()));
        assertEquals(Arrays.asList("displayed", "clicked"), events);
    }

    @Test
    public void rewardedShowPlacementReachesTopOn() throws Exception {
        AdSdkManager.getInstance().registerPlacement("tp_reward", 1.0);
        initPlacement(MCAdFormat.REWARDED, "tp_reward");
        MCRewardedAd rewarded = new MCRewardedAd(activity, "tp_reward");
        rewarded.loadAd();
        settle();
        rewarded.showAd(activity, "level_end");
        settle();
        // The placement "level_end" given to showAd becomes the only argument of the SDK's show
        // call.
        assertArrayEquals(new Object[]{"level_end"}, AdSdkManager.getInstance().getCalls("show").get(0));
    }
}
