// Stand-in for the Bigo Ads SDK's native ad loader (sg.bigo.ads.api.NativeAdLoader).
package sg.bigo.ads.api;

public class NativeAdLoader extends BigoAdLoader<NativeAd> {

    private NativeAdLoader(AdLoadListener<NativeAd> listener) {
        super(listener);
    }

    @Override
    NativeAd create(double price, String[] assets) {
        return new NativeAd(price, assets);
    }

    public void loadAd(NativeAdRequest request) {
        load(request.slotId);
    }

    public static class Builder {
        private AdLoadListener<NativeAd> listener;

        public Builder withAdLoadListener(AdLoadListener<NativeAd> listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(listener);
        }
    }
}
