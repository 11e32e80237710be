// Stand-in for the Bigo Ads SDK's splash (app-open) ad (sg.bigo.ads.api.SplashAd). Shown full screen by the SDK: it
// opens, counts its impression, is clicked when BigoAdSdk.setUserClicks(true), plays to the end and closes. Showing an
// expired, destroyed or already shown ad fails with onAdError.
package sg.bigo.ads.api;

public class SplashAd extends BigoAd {
    private boolean shown;

    SplashAd(double price) {
        super(price);
    }

    public void show() {
        final boolean showable = !shown && !isExpired();
        shown = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!showable) {
                    listener.onAdError(new AdError(AdError.ERROR_CODE_AD_EXPIRED, "ad is expired, destroyed or already shown"));
                    return;
                }
                listener.onAdOpened();
                impression();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (BigoAdSdk.userClicks) {
                            listener.onAdClicked();
                        }
                        // This stub always plays to the end, so onAdSkipped is never called,
                        // unlike the SDK.
                        if (listener instanceof SplashAdInteractionListener) {
                            ((SplashAdInteractionListener) listener).onAdFinished();
                        }
                        listener.onAdClosed();
                    }
                });
            }
        });
    }
}
