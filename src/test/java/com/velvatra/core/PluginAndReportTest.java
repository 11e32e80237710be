/*
 * Tests the plugin bridge and the reports the SDK posts. MHandler is installed and given a price
 * for ad source s1. loadFilledAd then runs a real MediationManager load on the FakeAdapter network
 * for a unit marked plugin_rp 1. The assertions read the price the adapter's tracking info ends up
 * with, the compare callback's result, and the JSON events the back end received on /report. One
 * case also checks that these calls do not fail when no plugin is installed.
 */
package com.velvatra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velvatra.core.ad.AdHolder;
import com.velvatra.core.ad.LoadRequest;
import com.velvatra.core.ad.MediationManager;
import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.cache.MediationUnitInfo;
import com.velvatra.core.listener.AdLoadCallback;
import com.velvatra.core.plugin.PluginBridge;
import com.velvatra.core.report.AdEventTracker;
import com.velvatra.core.report.AdReportUtil;
import com.velvatra.ctv.MHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginAndReportTest extends CoreTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Loads an interstitial of ad source s1 on the fake network (mediation 4) that asks the plugin for a price. */
    private AdHolder loadFilledAd() throws Exception {
        // A one-element array lets the callback hand the loaded holder back.
        final AdHolder[] loaded = new AdHolder[1];
        LoadRequest request = new LoadRequest();
        request.context = context;
        request.format = MCAdFormat.INTERSTITIAL;
        // Requires init to have run. Index 0 is the FakeAdapter network, because strategy() lists
        // only mediation 4.
        request.mediationInfo = SdkSettings.getInstance().getAppStrategy().getMediations().get(0);
        // plugin_rp 1 marks this unit as one whose price is asked of the plugin; the 5000 passed
        // to MCLoadInfo is kept unchanged from the other tests.
        request.loadInfo = new MCLoadInfo(MediationUnitInfo.fromJson(new JSONObject().put("unit_id", "u1")
                .put("adsource_id", "s1").put("mediation_id", 4).put("plugin_rp", 1)), 5000);
        request.trackingInfo = new AdRecord("pl1");
        request.loadCallback = new AdLoadCallback() {
            @Override
            public void onAdapterCreated(MCMediationAdapter adapter) {
            }

            @Override
            public void onLoadSuccess(AdHolder adHolder) {
                loaded[0] = adHolder;
            }

            @Override
            public void onLoadFailed(MCAdapterError error) {
            }
        };
        // The holder is null if the load has not succeeded by the time settle returns.
        MediationManager.getInstance(4).loadAd(request);
        settle();
        return loaded[0];
    }

    @Test
    public void pluginGetsStrategyKeysPricesFilledAdAndAnswersCompare() throws Exception {
        // The plugin is installed before init so that it receives the strategy's plugin keys; the
        // price is registered for ad source s1, the source loadFilledAd uses.
        MHandler.install();
        MHandler.registerPrice("s1", 2.5);
        serve("app1", strategy("1").put("plugin", new JSONObject().put("tc", 1).put("tpc", 2).put("p_k", "pk").put("p_k_i", "pki")));
        init("app1");
        assertEquals("pk", MHandler.getInitData().get("p_k"));

        AdHolder holder = loadFilledAd();
        // 2.5 comes from the plugin, not from FakeAdInfo's 1.0.
        assertEquals(2.5, holder.getAdapter().getTrackingInfo().getActualPrice(), 0);

        final String[] compared = new String[1];
        PluginBridge bridge = PluginBridge.getInstance(context);
        // The id "cp1" links this callback to the notifyServerCompare call below, whose placement
        // id and JSON come back through onSuccess as "pl1:{\"bid\":3}".
        bridge.addCallback("cp1", new PluginBridge.ResultCallback() {
            @Override
            public void onSuccess(String plId, String data, Long start, Long end, Long total, String url) {
                compared[0] = plId + ":" + data;
            }

            @Override
            public void onError(String plId, String error, String url) {
                compared[0] = error;
            }
        });
        bridge.notifyServerCompare("pl1", "cp1", new JSONObject().put("bid", 3));
        settle();
        assertEquals("pl1:{\"bid\":3}", compared[0]);
        // This plain string match depends on the field order and spacing of the serialised report,
        // not only on its values.
        assertTrue(backend.received("/report").toString().contains("\"cost_t\":0,\"type\":\"ctv_prc\",\"time\":"));
    }

    @Test
    public void withoutPluginNothingFails() throws Exception {
        serve("app1", strategy("1"));
        // An empty error message means init succeeded without a plugin section; the compare call
        // after it must return without throwing.
        assertEquals("", init("app1").getErrorMsg());
        PluginBridge.getInstance(context).notifyServerCompare("pl1", "cp1", new JSONObject());
        // With no plugin installed, the actual price stays 0.
        assertEquals(0, loadFilledAd().getAdapter().getTrackingInfo().getActualPrice(), 0);
    }

    @Test
    public void trackingEventsArePostedToTheStrategyReportAddress() throws Exception {
        serve("app1", strategy("1"));
        init("app1");
        AdRecord record = new AdRecord("pl1");

        // Together with the strategy report posted during init, these two calls should give
        // exactly three /report events, in the order strategy, event 6, close.
        AdEventTracker.getInstance(context).track(6, record);
        AdReportUtil.reportClose(record);
        settle();

        List<String> events = backend.received("/report");
        assertEquals(3, events.size());
        assertEquals("strategy", new JSONObject(events.get(0)).getString("type"));
        JSONObject click = new JSONObject(events.get(1));
        assertEquals(6, click.getInt("event_id"));
        // The click report carries the request id generated inside this AdRecord.
        assertEquals(record.getRequestId(), click.getString("req_id"));
        assertEquals("close", new JSONObject(events.get(2)).getString("type"));
    }

    @Test
    public void impressionOfAnEstimatedPriceIsCountedForItsUnitInThePriceReport() throws Exception {
        serve("app1", strategy("1"));
        init("app1");
        AdHolder holder = loadFilledAd();
        // the network's own placement id differs from the unit id "u1"
        holder.getAdapter().getAdapterListener().onAdShow(new FakeAdapter.FakeAdInfo("net_u1"));
        settle();

        JSONObject shown = null;
        // Keeps the last price report at stage show; if there is none, shown stays null and the
        // next line fails the test.
        for (String event : backend.received("/report")) {
            JSONObject json = new JSONObject(event);
            if ("price".equals(json.getString("type")) && "show".equals(json.optString("stage"))) {
                shown = json;
            }
        }
        JSONObject imp = shown.getJSONObject("imp_price_info").getJSONObject("imp");
        assertEquals(1, imp.getLong("imp_count"));
        // One impression at an eCPM of 1.0 (FakeAdInfo's price) is worth 1.0 / 1000 = 0.001.
        assertEquals(0.001, imp.getDouble("revenue"), 1e-9);
    }
}
