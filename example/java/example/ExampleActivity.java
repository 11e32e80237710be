/*
 * Runs a sample ad sequence from one activity, with each step started from the previous step's
 * callback. The shared ad listener is set first and MAS init follows. Init success loads an
 * interstitial, and every EVENT_LOADED this listener receives shows the ad of that type at once.
 * Closing the interstitial loads a rewarded ad, and closing the rewarded ad loads a banner through
 * its own view. Events and revenue are printed to standard output.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdValue;
import com.drateno.mas.banner.Yodo1MasBannerAdListener;
import com.drateno.mas.banner.Yodo1MasBannerAdRevenueListener;
import com.drateno.mas.banner.Yodo1MasBannerAdView;
import com.drateno.mas.error.Yodo1MasError;

/** The host app's part: init MAS with the app key, then show an interstitial, a rewarded ad and a banner. */
public class ExampleActivity extends Activity {
    public static final String APP_KEY = "example-app-key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        // Registered before init is called, so the listener is in place when the loads started
        // from onMasInitSuccessful report back; one listener serves every full-screen type, so the
        // branches test adType.
        Yodo1Mas.getInstance().setAdListener(new Yodo1Mas.AdListener() {
            @Override
            public void onAdEvent(Yodo1Mas.AdType adType, int event, Yodo1MasError error) {
                print(adType.getName(), event, error);
                if (event == Yodo1Mas.EVENT_LOADED) {
                    // Shows as soon as anything this listener receives is loaded, whatever its
                    // type.
                    Yodo1Mas.getInstance().showAd(ExampleActivity.this, adType);
                } else if (event == Yodo1Mas.EVENT_CLOSED && adType == Yodo1Mas.AdType.Interstitial) {
                    // The rewarded load only starts once the interstitial has been closed.
                    Yodo1Mas.getInstance().loadAd(ExampleActivity.this, Yodo1Mas.AdType.Reward);
                } else if (event == Yodo1Mas.EVENT_CLOSED && adType == Yodo1Mas.AdType.Reward) {
                    // Last step of the chain: the banner reports through its own view listener,
                    // not this one.
                    showBanner();
                }
            }

            @Override
            public void onAdPayRevenue(Yodo1Mas.AdType adType, Yodo1MasAdValue adValue) {
                System.out.println(adType.getName() + ": revenue " + adValue.getRevenue() + " " + adValue.getCurrency()
                        + " from " + adValue.getNetworkName());
            }
        });
        Yodo1Mas.getInstance().init(this, APP_KEY, new Yodo1Mas.InitListener() {
            @Override
            public void onMasInitSuccessful() {
                System.out.println("MAS init success");
                // Starts the chain, so nothing loads unless init succeeds.
                Yodo1Mas.getInstance().loadAd(ExampleActivity.this, Yodo1Mas.AdType.Interstitial);
            }

            @Override
            public void onMasInitFailed(Yodo1MasError error) {
                // On failure nothing is loaded, so the sequence never starts.
                System.out.println("MAS init failed: " + error.getMessage());
            }
        });
    }

    private void showBanner() {
        // A new banner view on each call; it only goes on screen once it reports EVENT_LOADED.
        Yodo1MasBannerAdView banner = new Yodo1MasBannerAdView(this);
        banner.setAdListener(new Yodo1MasBannerAdListener() {
            @Override
            public void onBannerAdEvent(Yodo1MasBannerAdView bannerAdView, int event, Yodo1MasError error) {
                print("banner", event, error);
                // On load the banner view is added to the activity's content frame.
                if (event == Yodo1Mas.EVENT_LOADED) {
                    ((FrameLayout) findViewById(android.R.id.content)).addView(bannerAdView);
                }
            }
        });
        banner.setAdRevenueListener(new Yodo1MasBannerAdRevenueListener() {
            @Override
            public void onBannerAdPayRevenue(Yodo1MasBannerAdView bannerAdView, Yodo1MasAdValue adValue) {
                System.out.println("banner: revenue " + adValue.getRevenue() + " " + adValue.getCurrency()
                        + " from " + adValue.getNetworkName());
            }
        });
        // Results arrive through the listeners set above, so they are registered before loading.
        banner.loadAd();
    }

    private static void print(String format, int event, Yodo1MasError error) {
        // Maps the EVENT_ codes to words; an unmatched code such as EVENT_ERROR (1005) prints as
        // "event 1005".
        String name = event == Yodo1Mas.EVENT_LOADED ? "loaded" : event == Yodo1Mas.EVENT_OPENED ? "shown"
                : event == Yodo1Mas.EVENT_CLOSED ? "closed" : event == Yodo1Mas.EVENT_CLICKED ? "clicked"
                : event == Yodo1Mas.EVENT_REWARD_EARNED ? "reward earned" : "event " + event;
        // The error code and message are appended only when an error was passed; format is used as
        // a plain label, not as a format string.
        System.out.println(format + ": " + name + (error == null ? "" : " error " + error.getCode() + " " + error.getMessage()));
    }
}
