// Stand-in for the Bigo Ads SDK's banner ad loader (sg.bigo.ads.api.BannerAdLoader): the ad takes the request's
// first size.
package sg.bigo.ads.api;

public class BannerAdLoader extends BigoAdLoader<BannerAd> {
    private AdSize size;

    private BannerAdLoader(AdLoadListener<BannerAd> listener) {
        super(listener);
    }

    @Override
    BannerAd create(double price, String[] assets) {
        return new BannerAd(price, size);
    }

    public void loadAd(BannerAdRequest request) {
        size = request.adSizes[0];
        load(request.slotId);
    }

    public static class Builder {
        private AdLoadListener<BannerAd> listener;

        public Builder withAdLoadListener(AdLoadListener<BannerAd> listener) {
            this.listener = listener;
            return this;
        }

        public BannerAdLoader build() {
            return new BannerAdLoader(listener);
        }
    }
}
