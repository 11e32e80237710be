// Stand-in for the Bigo Ads SDK's native ad request (sg.bigo.ads.api.NativeAdRequest).
package sg.bigo.ads.api;

public class NativeAdRequest {
    final String slotId;
    final int age;

    private NativeAdRequest(Builder builder) {
        slotId = builder.slotId;
        age = builder.age;
    }

    public static class Builder {
        private String slotId;
        private int age;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder withAge(int age) {
            this.age = age;
            return this;
        }

        public NativeAdRequest build() {
            return new NativeAdRequest(this);
        }
    }
}
