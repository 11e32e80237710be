// Stand-in for the TopOn SDK's mediation preload request (com.brilano.sdk), only passed through.
package com.brilano.sdk.core.mg.api;

import org.json.JSONObject;

public class MgPreLoadAdRequest {

    public static class Builder {

        public Builder setPlacementId(String placementId) {
            return this;
        }

        public Builder setPsId(String psId) {
            return this;
        }

        public Builder setRequestId(String requestId) {
            return this;
        }

        public Builder setMPC(JSONObject mpc) {
            return this;
        }

        public Builder setSegId(int segId) {
            return this;
        }

        public Builder setAbId(int abId) {
            return this;
        }

        public Builder setAbItemId(int abItemId) {
            return this;
        }

        public Builder setCpEcpmSwitch(int cpEcpmSwitch) {
            return this;
        }

        public Builder setCpEcpmTimeout(long cpEcpmTimeout) {
            return this;
        }

        public Builder setCpCallbackRegister(MgPreLoadCallbackRegister register) {
            return this;
        }

        public MgPreLoadAdRequest build() {
            return new MgPreLoadAdRequest();
        }
    }
}
