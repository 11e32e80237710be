// Stand-in for the Bigo Ads SDK's splash ad loader (sg.bigo.ads.api.SplashAdLoader).
package sg.bigo.ads.api;

public class SplashAdLoader extends BigoAdLoader<SplashAd> {

    private SplashAdLoader(AdLoadListener<SplashAd> listener) {
        super(listener);
    }

    @Override
    SplashAd create(double price, String[] assets) {
        return new SplashAd(price);
    }

    public void loadAd(SplashAdRequest request) {
        load(request.slotId);
    }

    public static class Builder {
        private AdLoadListener<SplashAd> listener;

        public Builder withAdLoadListener(AdLoadListener<SplashAd> listener) {
            this.listener = listener;
            return this;
        }

        public SplashAdLoader build() {
            return new SplashAdLoader(listener);
        }
    }
}
