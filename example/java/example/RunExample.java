package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.velvatra.core.ad.SdkSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import backend.LoopbackBackend;
import sg.bigo.ads.api.BigoAdSdk;

/**
 * Starts the example under Robolectric (the host here): the loopback back end with the example's MAS config and
 * velvatra strategy, the example's ad units on the network stand-ins, then ExampleActivity.
 * Run with: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    @Test
    public void run() throws Exception {
        LoopbackBackend backend = new LoopbackBackend(new File("example/backend"));
        String base = backend.start();
        Yodo1MasHelper.getInstance().setBaseUrl(base);
        SdkSettings.getInstance().setServerUrl(base);
        AppLovinSdk.registerAdUnit("example-max-interstitial", 0.004);
        AppLovinSdk.registerAdUnit("example-max-rewarded", 0.008, 10, "coins");
        BigoAdSdk.registerSlot("example-bigo-banner", 1.5);
        Robolectric.buildActivity(ExampleActivity.class).setup();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        backend.stop();
    }
}
