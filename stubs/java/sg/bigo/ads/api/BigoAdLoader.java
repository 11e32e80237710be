// Stand-in for what the Bigo Ads SDK's loaders share: a load answers on the main looper with the ad of a registered
// slot, or with ERROR_CODE_UNINITIALIZED before BigoAdSdk is initialised, or ERROR_CODE_NO_FILL for any other slot.
package sg.bigo.ads.api;

abstract class BigoAdLoader<T> {
    private final AdLoadListener<T> listener;

    BigoAdLoader(AdLoadListener<T> listener) {
        this.listener = listener;
    }

    abstract T create(double price, String[] assets);

    void load(final String slotId) {
        BigoAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                Object[] slot = BigoAdSdk.slot(slotId);
                if (!BigoAdSdk.isInitialized()) {
                    listener.onError(new AdError(AdError.ERROR_CODE_UNINITIALIZED, "Bigo Ads SDK is not initialized"));
                } else if (slot == null) {
                    listener.onError(new AdError(AdError.ERROR_CODE_NO_FILL, "no fill for slot " + slotId));
                } else {
                    listener.onAdLoaded(create((Double) slot[0], (String[]) slot[1]));
                }
            }
        });
    }
}
