/*
 * Drives the MAX adapter through MediationManager for mediation id 4, using AppLovinSdk's static
 * switches for fill, prices and init failure. setUp clears every static singleton and flag so each
 * test starts with an uninitialized SDK. The init and load helpers log to a shared events list and
 * record the loaded holder or load error; show passes a loaded holder back to MediationManager.
 * Each step idles the main looper for 100 ms so posted callbacks run. The tests cover init with
 * privacy and delay settings, empty-key and timeout failures, fullscreen, banner and native
 * formats, no fill, showing twice, and the mediation debugger.
 */
package com.velvatra.adapter.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.velvatra.core.ad.AdHolder;
import com.velvatra.core.ad.LoadRequest;
import com.velvatra.core.ad.MediationManager;
import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCMediationInfo;
import com.velvatra.core.api.MCNativeAdView;
import com.velvatra.core.api.MCReward;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.cache.MediationUnitInfo;
import com.velvatra.core.frequency.FrequencyControl;
import com.velvatra.core.listener.AdLoadCallback;
import com.velvatra.core.listener.AdShowListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The MAX adapter as the velvatra core drives it: MediationManager with an MCMediationInfo naming the adapter,
 * against the AppLovin stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxMediationTest {

    /**
     * Mediation id used for every MediationManager instance and MCMediationInfo here.
     */
    static final int MAX_ID = 4;

    Context context;
    Activity activity;
    final List<String> events = new ArrayList<>();
    AdHolder holder;
    MCAdapterError loadError;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Replaces the settings singleton and clears frequency control and cached managers so no
        // state leaks between tests.
        SdkSettings.instance = new SdkSettings();
        SdkSettings.getInstance().setContext(context);
        FrequencyControl.instance = null;
        MediationManager.instances.clear();
        AppLovinSdk.reset();
        // Clears the adapter's static init flags and its SDK reference, so the next init really
        // starts the SDK again.
        MaxMCMediationAdapter.initialized.set(false);
        MaxMCMediationAdapter.hasInit = false;
        MaxMCMediationAdapter.sAppLovinSdk = null;
    }

    /**
     * Params come in key/value pairs, for example maxInfo("sdk_key", "key") gives {sdk_key=key}.
     */
    static MCMediationInfo maxInfo(Object... params) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put((String) params[i], params[i + 1]);
        }
        return new MCMediationInfo(MAX_ID, MaxMCMediationAdapter.class.getName(), map);
    }

    static void idle() {
        // Advances the main looper by 100 ms and runs everything due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    void init(MCMediationInfo info) {
        MediationManager.getInstance(MAX_ID).initMediation(context, info, new AdRecord("pl1"), new MediationManager.InitCallback() {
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

    AdHolder load(MCAdFormat format, String unitId) {
        // Both are cleared first so a result left over from an earlier load cannot pass for this
        // one.
        holder = null;
        loadError = null;
        LoadRequest request = new LoadRequest();
        request.context = context;
        request.format = format;
        request.mediationInfo = maxInfo("sdk_key", "key");
        request.loadInfo = new MCLoadInfo(new MediationUnitInfo(unitId, "src-" + unitId, MAX_ID, 6, 0.5, 0, false), 5000);
        request.trackingInfo = new AdRecord("pl1");
        request.loadCallback = new AdLoadCallback() {
            @Override
            public void onAdapterCreated(MCMediationAdapter adapter) {
            }

            @Override
            public void onLoadSuccess(AdHolder adHolder) {
                holder = adHolder;
                ((MediationManager.MediationAdapterCallback) adHolder.adapter.getAdapterListener()).setShowListener(showListener);
            }

            @Override
            public void onLoadFailed(MCAdapterError error) {
                loadError = error;
            }
        };
        MediationManager.getInstance(MAX_ID).loadAd(request);
        idle();
        // Null when the load failed or did not finish within the 100 ms idle.
        return holder;
    }

    void show(AdHolder adHolder, MCAdFormat format) {
        // Shows with the holder's adapter and load info.
        MediationManager.getInstance(MAX_ID).showAd(activity, adHolder.adapter, format, adHolder.loadInfo, null, null);
        idle();
    }

    /**
     * Logs each show-side callback as a short string; video, expand and collapse callbacks log
     * nothing.
     */
    final AdShowListener showListener = new AdShowListener() {
        @Override
        public void onAdShow(MCAdInfo adInfo) {
            events.add("show");
        }

        @Override
        public void onAdDisplayFailed(MCAdInfo adInfo, MCAdapterError error) {
            events.add("display failed " + error.getErrorCode());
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
        }

        @Override
        public void onAdVideoEnd(MCAdInfo adInfo) {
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
    public void initOnceHandsOnPrivacyAndDelayAndSecondInitSucceedsAtOnce() {
        // Privacy flags are set before init, so the asserts below show that init passes them on to
        // AppLovin.
        SdkSettings.getInstance().getPrivacyInfo().hasUserConsent = true;
        SdkSettings.getInstance().getPrivacyInfo().doNotSell = true;
        init(maxInfo("sdk_key", "key", "open_delay_init", true, "delay_time", 500));
        // The delayed init has not reported yet, because nothing is logged until the looper runs.
        assertTrue(events.isEmpty());
        idle();
        // The second init comes after the first has finished and reports without another idle.
        init(maxInfo("sdk_key", "key"));

        assertEquals(Arrays.asList("init ok", "init ok"), events);
        AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        assertTrue(sdk.isInitialized());
        // delay_time 500 arrives as the string "500" under adapter_initialization_delay_ms.
        assertEquals("500", sdk.getSettings().getExtraParameters().get("adapter_initialization_delay_ms"));
        assertTrue(AppLovinPrivacySettings.hasUserConsent(context));
        assertTrue(AppLovinPrivacySettings.isDoNotSell(context));
    }

    @Test
    public void initFailsOnEmptyKeyAndOnTimeout() {
        // An empty sdk_key fails at once, before any idle.
        init(maxInfo("sdk_key", ""));
        assertEquals(Arrays.asList("init failed: Please check sdkKey, it can not be empty"), events);

        AppLovinSdk.setInitFails(true);
        load(MCAdFormat.INTERSTITIAL, "inter");
        // With SDK init set to fail, the load waits for init; idling 6 seconds lets it end with
        // the timeout error checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(holder);
        assertEquals(-5204, loadError.getErrorCode());
        assertEquals("init failed: init timeout", loadError.getErrorMessage());
    }

    @Test
    public void fullscreenFormatsLoadWithNetworkPriceAndShow() {
        MCAdFormat[] formats = {MCAdFormat.INTERSTITIAL, MCAdFormat.REWARDED, MCAdFormat.APP_OPEN};
        for (MCAdFormat format : formats) {
            // The expected eCPM is 1000 times the registered price: 0.002 gives 2.0, as 0.001
            // gives 1.0 and 0.003 gives 3.0 below.
            AppLovinSdk.registerAdUnit("unit-" + format, 0.002, 5, "coins");
            load(format, "unit-" + format);
            assertEquals(2.0, holder.adInfo.getEcpm(), 1e-9);
            assertTrue(holder.adapter.isAdReady());

            events.clear();
            show(holder, format);
            // Only REWARDED adds a reward event, built from the amount 5 and the label "coins"
            // registered above.
            List<String> expected = format == MCAdFormat.REWARDED
                    ? Arrays.asList("show", "revenue 2.0", "reward 5 coins", "close")
                    : Arrays.asList("show", "revenue 2.0", "close");
            assertEquals(format.toString(), expected, events);
        }
    }

    @Test
    public void noFillAndShowWhenNotReady() {
        load(MCAdFormat.REWARDED, "unknown");
        assertNull(holder);
        // An unregistered unit fails to load with error code 204.
        assertEquals(204, loadError.getErrorCode());

        AppLovinSdk.registerAdUnit("inter", 0.001);
        AdHolder loaded = load(MCAdFormat.INTERSTITIAL, "inter");
        // The first show uses up the ad, so the second show logs only "display failed -24".
        show(loaded, MCAdFormat.INTERSTITIAL);
        events.clear();
        show(loaded, MCAdFormat.INTERSTITIAL);
        assertEquals(Arrays.asList("display failed -24"), events);
    }

    @Test
    public void bannerViewShowsInContainer() {
        AppLovinSdk.registerAdUnit("banner", 0.001);
        load(MCAdFormat.BANNER, "banner");
        assertEquals(1.0, holder.adInfo.getEcpm(), 1e-9);

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The banner reports show and revenue only after it is attached and the looper is idled.
        container.addView(holder.adapter.getBannerView());
        idle();
        assertTrue(events.toString(), events.contains("show") && events.contains("revenue 1.0"));
    }

    @Test
    public void nativeAdRendersIntoMCNativeAdView() {
        AppLovinSdk.registerNativeAdUnit("native", 0.003, "Title", "Body", "Install", "Brand");
        load(MCAdFormat.NATIVE, "native");
        assertEquals(3.0, holder.adInfo.getEcpm(), 1e-9);
        assertEquals("Title", holder.nativeAd.title);

        LinearLayout main = new LinearLayout(activity);
        // After rendering, the view tagged 1 holds the title and the view tagged 5 holds the
        // call-to-action text, as the asserts check.
        TextView title = textView(main, 1);
        TextView cta = textView(main, 5);
        MCNativeAdView adView = new MCNativeAdView(activity, main);
        activity.setContentView(adView);
        holder.nativeAd.prepareForInteraction(null, adView);
        idle();
        cta.performClick();
        idle();

        assertEquals("Title", title.getText().toString());
        assertEquals("Install", cta.getText().toString());
        // Revenue is logged before show for native ads, and the click on the call-to-action view
        // is logged last.
        assertEquals(Arrays.asList("revenue 3.0", "show", "click"), events);
    }

    /**
     * Adds a TextView with a fresh id and the given tag to the layout that MCNativeAdView wraps.
     */
    TextView textView(LinearLayout parent, int tag) {
        TextView view = new TextView(activity);
        view.setId(View.generateViewId());
        view.setTag(tag);
        parent.addView(view);
        return view;
    }

    @Test
    public void mediationDebuggerOpensOnceSdkIsInitialized() {
        // Before init the debugger request does nothing, so the count stays 0.
        MediationManager.getInstance(MAX_ID).showDebugger(context, maxInfo("sdk_key", "key"));
        assertEquals(0, AppLovinSdk.getMediationDebuggerShowCount());
        init(maxInfo("sdk_key", "key"));
        idle();
        // Once init has finished, the same request opens the debugger once.
        MediationManager.getInstance(MAX_ID).showDebugger(context, maxInfo("sdk_key", "key"));
        assertEquals(1, AppLovinSdk.getMediationDebuggerShowCount());
    }
}
