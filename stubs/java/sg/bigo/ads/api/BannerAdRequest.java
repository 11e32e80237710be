// Stand-in for the Bigo Ads SDK's banner ad request (sg.bigo.ads.api.BannerAdRequest). The stand-in fills by slot
// only: the age is taken and not kept.
package sg.bigo.ads.api;

public class BannerAdRequest {
    final String slotId;
    final AdSize[] adSizes;

    private BannerAdRequest(Builder builder) {
        slotId = builder.slotId;
        adSizes = builder.adSizes;
    }

    public static class Builder {
        private String slotId;
        private AdSize[] adSizes;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder withAdSizes(AdSize... adSizes) {
            this.adSizes = adSizes;
            return this;
        }

        public Builder withAge(int age) {
            return this;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(this);
        }
    }
}
