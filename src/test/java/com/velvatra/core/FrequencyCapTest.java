/*
 * Tests frequency capping and pacing. Rules come from a strategy's "freq" section or directly from
 * FrequencyControl.updateConfig. Impressions and requests are recorded through
 * PlacementCappingChecker and ImpressionTracker, and the checkers' integer results are compared
 * with fixed codes. Other tests check that recorded impressions outlive a rebuilt FrequencyControl
 * and that records from earlier days are purged on startup.
 */
package com.velvatra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.adapter.AdapterPool;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.cache.FreqRecord;
import com.velvatra.core.cache.MediationUnitInfo;
import com.velvatra.core.frequency.FrequencyControl;
import com.velvatra.core.frequency.ImpressionTracker;
import com.velvatra.core.frequency.PlacementCappingChecker;
import com.velvatra.core.frequency.PlacementPacingChecker;
import com.velvatra.core.storage.RecordStore;
import com.velvatra.core.storage.StoreFactory;
import com.velvatra.core.strategy.StrategyConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FrequencyCapTest extends CoreTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a unit with id u1, ad source s1, nw_firm_id 6 and the given pacing; the tests pass -1
     * or 60000.
     */
    private MediationUnitInfo unit(long pacing) throws Exception {
        return MediationUnitInfo.fromJson(new JSONObject().put("unit_id", "u1").put("adsource_id", "s1").put("nw_firm_id", 6).put("pacing", pacing));
    }

    @Test
    public void strategyDailyCapStopsPlacementAndSurvivesRestart() throws Exception {
        // Sets a daily cap of 2 under key "-1_-1".
        serve("app1", strategy("1").put("freq", new JSONObject().put("caps_d", new JSONObject().put("-1_-1", 2))));
        init("app1");
        StrategyConfig config = SdkSettings.getInstance().getAppStrategy().getPlacementStrategy("pl1");
        PlacementCappingChecker checker = PlacementCappingChecker.getInstance(context);
        // The check returns -1 before any impression is recorded.
        assertEquals(-1, checker.check(config, "pl1"));

        checker.recordImpression(unit(-1), "3", "req1");
        checker.recordImpression(unit(-1), "3", "req2");
        // Two impressions reach the cap of 2, so the check changes from -1 to 5.
        assertEquals(5, checker.check(config, "pl1"));

        // restart: a new FrequencyControl reads the impressions back from SQLite
        FrequencyControl.instance = null;
        init("app1");
        // The same config object is checked again after the rebuild; getting 5 again shows the
        // count came from storage.
        assertEquals(5, PlacementCappingChecker.getInstance(context).check(config, "pl1"));
    }

    @Test
    public void eachCapAndPacingRuleGivesItsCode() throws Exception {
        // No init runs here: the context and app info are set directly, so FrequencyControl is
        // built without any strategy rules.
        SdkSettings.getInstance().setContext(context);
        SdkSettings.getInstance().setAppInfo("app1", "key1");
        FrequencyControl control = FrequencyControl.getInstance(context);
        PlacementCappingChecker capping = PlacementCappingChecker.getInstance(context);
        PlacementPacingChecker pacing = PlacementPacingChecker.getInstance();
        StrategyConfig plain = StrategyConfig.fromJson(new JSONObject().put("format", 3));
        // placementCap has its own daily cap of 1 under mg_st; plain has no placement rule.
        StrategyConfig placementCap = StrategyConfig.fromJson(new JSONObject().put("format", 3).put("mg_st", new JSONObject().put("caps_d", 1)));
        FakeAdapter shown = new FakeAdapter();
        // The pooled adapter's tracking request id "req1" matches the impression recorded on the
        // next line.
        shown.setTrackingInfo(new AdRecord("req1", "pl1"));
        AdapterPool.getInstance().add(shown);
        // This one impression, for a unit with pacing 60000, is the history that every check below
        // sees.
        capping.recordImpression(unit(60000), "3", "req1");

        // Each updateConfig sets one rule at a time. Because the empty config at 300 makes capping
        // return -1, a new config clearly replaces the earlier rules rather than adding to them.
        control.updateConfig(new JSONObject().put("caps_h", new JSONObject().put("-1_3", 1)));
        assertEquals(9, capping.check(plain, "pl1"));
        control.updateConfig(new JSONObject().put("caps_d", new JSONObject().put("6_-1", 1)));
        // This overload takes a placement id (empty here), a unit and the string "3". It reaches
        // the "6_-1" rule through the unit's nw_firm_id of 6.
        assertEquals(4, capping.check("", unit(-1), "3"));
        control.updateConfig(new JSONObject().put("pacing", new JSONObject().put("-1_-1", 60000)));
        assertEquals(11, pacing.check("pl1", plain));
        control.updateConfig(new JSONObject());
        assertEquals(-1, capping.check(plain, "pl1"));
        // With no config rules left, the unit's own pacing of 60000 still gives 12, because its
        // one impression falls within that interval.
        assertEquals(12, pacing.check(MCAdFormat.INTERSTITIAL, unit(60000)));

        // Allows one request per 60000 interval; the request recorded next uses that allowance up,
        // so checkRequest returns 14.
        control.updateConfig(new JSONObject().put("req_cap", new JSONObject().put("-1_-1", new JSONObject().put("num", 1).put("intvl", 60000))));
        ImpressionTracker.getInstance().recordRequest(context, "pl1", plain);
        assertEquals(14, capping.checkRequest(placementCap, "pl1"));
        // The placement's own daily cap of 1 is reached by the single impression recorded at 292,
        // which gives 7.
        assertEquals(7, capping.check(placementCap, "pl1"));
    }

    @Test
    public void impressionsOfEarlierDaysArePurged() throws Exception {
        SdkSettings.getInstance().setContext(context);
        RecordStore store = RecordStore.getInstance(StoreFactory.getInstance(context));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar months start at 0, hence the +1. The record's month, day and timestamp all fall
        // on yesterday, under placement "old_pl".
        store.saveImpRecord(new FreqRecord("2", "key1", "6", "3", "6_3", "old_pl", "s1",
                yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH), 10, yesterday.getTimeInMillis()));

        // Building FrequencyControl starts the purge; settle lets any work it posted finish before
        // the store is read.
        FrequencyControl.getInstance(context);
        settle();

        // The lookup is by the "placement_id" column; null shows yesterday's record is gone.
        assertNull(store.getLatestImpRecord("old_pl", "placement_id"));
    }
}
