/*
 * Base class for the Robolectric tests. Before each test it clears the SDK's static singletons,
 * starts a loopback back end rooted in a fresh temporary folder, and points SdkSettings at that
 * back end's URL. After each test it stops the back end. The helpers are meant to run in order:
 * build a strategy, serve it under an app id, init with that id, then settle after any
 * asynchronous SDK call so callbacks and reports have arrived before a test asserts.
 */
package com.velvatra.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvatra.core.ad.MediationManager;
import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.api.MCInitListener;
import com.velvatra.core.api.MCInitResult;
import com.velvatra.core.api.VELVATRA;
import com.velvatra.core.frequency.FrequencyControl;
import com.velvatra.core.plugin.PluginBridge;
import com.velvatra.core.strategy.AppStrategyManager;
import com.velvatra.core.thread.EventBus;
import com.velvatra.ctv.MHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.LoopbackBackend;

/**
 * Loopback back end, fresh SDK singletons, and helpers to write strategies and wait for the SDK threads.
 */
public abstract class CoreTestSupport {

    /**
     * JUnit gives each test a new root, so strategy files and stored data from one test never
     * reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public LoopbackBackend backend;
    public String baseUrl;

    @Before
    public void setUpCore() throws Exception {
        // Without these resets, the strategy, frequency rules, plugin bridge and mediation
        // managers built by an earlier test would still be held in static fields.
        SdkSettings.instance = new SdkSettings();
        AppStrategyManager.instance = null;
        AppStrategyManager.cachedStrategy = null;
        AppStrategyManager.preStrategies = null;
        FrequencyControl.instance = null;
        PluginBridge.instance = null;
        MediationManager.instances.clear();
        // Uninstalling here means a plugin installed by one test is absent in the next unless that
        // test installs it again.
        MHandler.uninstall();
        // serve writes into this directory, and Files.write does not create missing parent
        // directories.
        new File(folder.getRoot(), "strategy").mkdirs();
        backend = new LoopbackBackend(folder.getRoot());
        // The returned URL is used both as the SDK server URL and, through strategy(), as the
        // report address.
        baseUrl = backend.start();
        SdkSettings.getInstance().setServerUrl(baseUrl);
    }

    @After
    public void tearDownCore() {
        backend.stop();
    }

    /** A strategy with one network (the fake adapter, mediation id 4) and one interstitial placement "pl1". */
    public JSONObject strategy(String version) throws Exception {
        // The version is written to "ver" and also into the m_cfg name, so strategy("2") has m_cfg
        // {"name":"m2"}; tests use this to tell an old mediation config from a new one. up_addr
        // sends reports to the back end's /report path.
        return new JSONObject()
                .put("ver", version)
                .put("m_type", 1)
                .put("m_cfg", new JSONObject().put("name", "m" + version))
                .put("up_addr", baseUrl + "/report")
                .put("mediations", new JSONArray().put(new JSONObject().put("mediation_id", 4).put("adapter_class", FakeAdapter.class.getName())))
                .put("placements", new JSONObject().put("pl1", new JSONObject().put("pl_id", "pl1").put("format", 3)));
    }

    /**
     * Wraps the strategy in an envelope with code 0 and writes it to strategy/<appId>.json under
     * the back end's root. Serving again for the same app id overwrites the file, which is how a
     * test changes what the server returns.
     */
    public void serve(String appId, JSONObject strategy) throws Exception {
        String body = new JSONObject().put("code", 0).put("data", strategy).toString();
        Files.write(new File(folder.getRoot(), "strategy/" + appId + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs VELVATRA.init and waits for its result. */
    public MCInitResult init(String appId) throws Exception {
        // A one-element array lets the anonymous listener hand its result back out of the
        // callback.
        final MCInitResult[] result = new MCInitResult[1];
        VELVATRA.init(RuntimeEnvironment.getApplication(), appId, "key_" + appId, new MCInitListener() {
            @Override
            public void onMediationInitFinished(MCInitResult initResult) {
                result[0] = initResult;
            }
        });
        // Polls for up to 200 settle rounds and stops once the listener has fired; if it never
        // fires, the method returns null.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            settle();
        }
        return result[0];
    }

    /** Lets the SDK worker thread and the main looper run what they have. */
    public static void settle() throws Exception {
        // Runs three rounds, because work on the worker thread can post to the main looper and the
        // reverse; a single pass could leave follow-up work pending.
        for (int i = 0; i < 3; i++) {
            final CountDownLatch latch = new CountDownLatch(1);
            // The marker releases the latch when EventBus runs it.
            EventBus.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    latch.countDown();
                }
            });
            // The timeout result is ignored, so a stuck worker delays settle by up to 10 seconds
            // per round but does not fail it.
            latch.await(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
