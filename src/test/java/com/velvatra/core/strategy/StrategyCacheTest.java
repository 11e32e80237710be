/*
 * Checks how StrategyCache merges a fresh server response with its stored local data, and checks
 * that the timer scheduler obeys a cancel made from inside a running task. The merge tests seed
 * the cache's stored data and version maps through setLocalData, parseCached and parseNetworkMap,
 * in that order, before calling mergeCachedValues. They then read the response object back,
 * because the merge is expected to change it in place. The timer test advances Robolectric's main
 * looper by hand, so no real time passes.
 */
package com.velvatra.core.strategy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvatra.core.timer.TimerScheduler;
import com.velvatra.core.timer.TimerTask;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StrategyCacheTest {

    @Test
    public void leftOutSectionIsCopiedFromOldDataAndChangedVersionWrittenBack() throws Exception {
        StrategyCache cache = new StrategyCache();
        JSONObject old = new JSONObject().put("placements", "old-placements").put("networks", "old-networks");
        cache.setLocalData(old);
        // Stored versions become placements v1 and networks n1, and the n_cache entry on the next
        // line carries a networks version of n2.
        cache.parseCached(new JSONObject().put("cached", new JSONObject().put("placements", "v1").put("networks", "n1").toString()));
        cache.parseNetworkMap(new JSONObject().put("n_cache", new JSONObject().put("networks", "n2").toString()));

        JSONObject fresh = new JSONObject().put("cached", new JSONObject().put("placements", "v1").put("networks", "n1").toString());
        // The response names the same versions but carries no section bodies. The assertions
        // expect both bodies to come from old, and the written-back version map to read placements
        // v1 and networks n2. The networks entry there comes from n_cache, not from the response's
        // n1.
        cache.mergeCachedValues(fresh, "");

        assertEquals("old-placements", fresh.getString("placements"));
        assertEquals("old-networks", fresh.getString("networks"));
        JSONObject versions = new JSONObject(fresh.getString("cached"));
        assertEquals("v1", versions.getString("placements"));
        assertEquals("n2", versions.getString("networks"));
    }

    @Test
    public void noOldDataLeavesResponseUntouched() throws Exception {
        StrategyCache cache = new StrategyCache();
        cache.parseCached(new JSONObject());
        // n_cache holds text that is not JSON. The last assertion expects this to leave the
        // network map empty rather than throw.
        cache.parseNetworkMap(new JSONObject().put("n_cache", "not json"));
        JSONObject fresh = new JSONObject().put("cached", "{\"a\":\"1\"}");
        // No local data was ever set, so nothing can be copied, and the cached string must come
        // back exactly as sent.
        cache.mergeCachedValues(fresh, "");
        assertEquals("{\"a\":\"1\"}", fresh.getString("cached"));
        assertEquals(true, cache.isNetworkMapEmpty());
    }

    /** The strategy refresh timer: a repeating task that cancels itself while it runs is not run again. */
    @Test
    public void repeatingTaskCancelledFromItsOwnRunStops() {
        // A one-element array lets the anonymous task bump a counter that the test can read once
        // the looper has run.
        final int[] runs = new int[1];
        TimerScheduler.getInstance().schedule(new TimerTask() {
            @Override
            public void run() {
                runs[0]++;
                TimerScheduler.getInstance().cancel(this);
            }
        }, 1000, true);
        // idleFor moves the main looper's clock five seconds ahead and runs every task due in that
        // span, so any second run would push the count above one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, runs[0]);
    }
}
