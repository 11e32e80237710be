package com.drateno.mas.mediation;

/**
 * Types shared by the network adapters and the format adapters (both inherit them).
 */
public interface Yodo1MasAdvertTypes {

    class AdId {
        public final String adId;

        public AdId(String adId) {
            this.adId = adId;
        }
    }

    enum AdvertStatus {
        NONE, LOADING, LOADED
    }

    enum AdvertState {
        NONE, LOADING, LOADED
    }
}
