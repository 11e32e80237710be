/*
 * Builds AdHolders whose CachedAdapter records destroy, readiness, win and loss calls. It adds
 * five of them to an interstitial AdCache for pl1, checks the pool's order and which adapters were
 * destroyed, then makes one ad not ready and asks getWinAdapter for a winner. After that it checks
 * the pool again and the win and loss details each adapter was given.
 */
package com.velvatra.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velvatra.core.FakeAdapter;
import com.velvatra.core.ad.AdHolder;
import com.velvatra.core.ad.MediationAdInfo;
import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.frequency.FrequencyControl;
import com.velvatra.core.strategy.StrategyConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The placement cache's rules: one ad per network unit (the higher price), outdated ads leave the pool and the
 * candidates, the winner is told the second price and every other ad its loss.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {

    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Records what the cache does to it: whether destroy ran, the win info map, and the loss
     * notice as one string.
     */
    static class CachedAdapter extends FakeAdapter {
        boolean ready = true;
        boolean destroyed;
        Map<String, Object> win;
        String loss;

        public boolean isAdReady() {
            return ready;
        }

        public void destroy() {
            destroyed = true;
        }

        public void notifyWin(Map<String, Object> winInfo) {
            win = winInfo;
        }

        public void notifyLoss(String lossReason, double winnerPrice, Map<String, Object> lossInfo) {
            // Formats the loss as reason, winner price and bidding_name separated by spaces, so
            // one string can be compared.
            loss = lossReason + " " + winnerPrice + " " + lossInfo.get("bidding_name");
        }
    }

    @Before
    public void setUp() {
        // Rebuilds the singletons by hand, because this test does not extend CoreTestSupport.
        SdkSettings.instance = new SdkSettings();
        SdkSettings.getInstance().setContext(context);
        FrequencyControl.instance = null;
    }

    static AdHolder holder(String unitId, double price) {
        CachedAdapter adapter = new CachedAdapter();
        // The ad source id is derived from the unit id, so all ads for one unit share an ad
        // source; the price argument is what the cache compares.
        MCLoadInfo loadInfo = new MCLoadInfo(new MediationUnitInfo(unitId, "s_" + unitId, 4, 6, price, 0, false), 5000);
        adapter.setLoadInfo(loadInfo);
        adapter.setTrackingInfo(new AdRecord("req1", "pl1"));
        AdHolder holder = new AdHolder();
        holder.loadInfo = loadInfo;
        holder.adapter = adapter;
        holder.adInfo = new MediationAdInfo(adapter, loadInfo, new FakeAdapter.FakeAdInfo(unitId), MCAdFormat.INTERSTITIAL, null);
        return holder;
    }

    /**
     * The assertions show that getEcpm here follows the unit price given to holder, not
     * FakeAdInfo's fixed 1.0.
     */
    static List<Double> prices(List<AdHolder> holders) {
        List<Double> prices = new ArrayList<>();
        for (AdHolder holder : holders) {
            prices.add(holder.getInfo().getEcpm());
        }
        return prices;
    }

    @Test
    public void higherPriceKeptOutdatedDroppedWinnerAndLosersNotified() throws Exception {
        AdCache cache = new AdCache(context, "pl1", AdCache.CacheType.TYPE_DEFAULT, MCAdFormat.INTERSTITIAL);
        AdHolder cheap = holder("u1", 1.0);
        AdHolder best = holder("u1", 3.0);
        AdHolder second = holder("u2", 2.0);
        AdHolder outdated = holder("u3", 5.0);
        // Order matters. u1 at 3.0 replaces u1 at 1.0, which is destroyed. u1 at 0.5 is lower than
        // 3.0, so it is not kept. The pool then holds u3, u1 and u2, highest price first.
        cache.addCache(cheap);
        cache.addCache(best);
        cache.addCache(holder("u1", 0.5));
        cache.addCache(second);
        cache.addCache(outdated);
        assertTrue(((CachedAdapter) cheap.adapter).destroyed);
        assertEquals(Arrays.asList(5.0, 3.0, 2.0), prices(cache.getCacheList()));

        ((CachedAdapter) outdated.adapter).ready = false;
        StrategyConfig config = StrategyConfig.fromJson(new JSONObject().put("format", 3));
        AdHolder winner = cache.getWinAdapter("level_end", cache.getCacheList(), true, config);

        assertSame(best, winner);
        assertTrue(((CachedAdapter) outdated.adapter).destroyed);
        assertEquals(Arrays.asList(3.0, 2.0), prices(cache.getCacheList()));
        // The winner is told the next price, 2.0, as 2000.0, which is 2.0 × 1000.
        assertEquals(2000.0, (Double) ((CachedAdapter) best.adapter).win.get("second_price"), 1e-9);
        // The loser gets reason 103 and the winner's price 3.0 as 3000.0; the winner itself gets
        // no loss notice.
        assertEquals("103 3000.0 Fake", ((CachedAdapter) second.adapter).loss);
        assertNull(((CachedAdapter) best.adapter).loss);
    }
}
