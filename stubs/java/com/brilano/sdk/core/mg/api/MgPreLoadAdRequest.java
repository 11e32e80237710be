// Stand-in for the TopOn SDK's mediation preload request (com.brilano.sdk), only passed through.
package com.brilano.sdk.core.mg.api;

import org.json.JSONObject;

public class MgPreLoadAdRequest {
    String mPlacementId, mPsId, mRequestId;
    JSONObject mMPC;
    int mSegId, mAbId, mAbItemId, mCpEcpmSwitch;
    long mCpEcpmTimeout;
    MgPreLoadCallbackRegister mCpCallbackRegister;

    public static class Builder {
        private final MgPreLoadAdRequest mRequest = new MgPreLoadAdRequest();

        public Builder setPlacementId(String placementId) {
            mRequest.mPlacementId = placementId;
            return this;
        }

        public Builder setPsId(String psId) {
            mRequest.mPsId = psId;
            return this;
        }

        public Builder setRequestId(String requestId) {
            mRequest.mRequestId = requestId;
            return this;
        }

        public Builder setMPC(JSONObject mpc) {
            mRequest.mMPC = mpc;
            return this;
        }

        public Builder setSegId(int segId) {
            mRequest.mSegId = segId;
            return this;
        }

        public Builder setAbId(int abId) {
            mRequest.mAbId = abId;
            return this;
        }

        public Builder setAbItemId(int abItemId) {
            mRequest.mAbItemId = abItemId;
            return this;
        }

        public Builder setCpEcpmSwitch(int cpEcpmSwitch) {
            mRequest.mCpEcpmSwitch = cpEcpmSwitch;
            return this;
        }

        public Builder setCpEcpmTimeout(long cpEcpmTimeout) {
            mRequest.mCpEcpmTimeout = cpEcpmTimeout;
            return this;
        }

        public Builder setCpCallbackRegister(MgPreLoadCallbackRegister register) {
            mRequest.mCpCallbackRegister = register;
            return this;
        }

        public MgPreLoadAdRequest build() {
            return mRequest;
        }
    }
}
