// Stand-in for the TopOn SDK's load request options (com.brilano.sdk); the stand-in's loads use none of them.
package com.brilano.sdk.core.api;

import com.brilano.sdk.core.basead.adx.api.ATAdxBidFloorInfo;
import com.brilano.sdk.core.mg.api.MgPreLoadAdRequest;

public class ATAdRequest {

    public static class Builder {

        public Builder setATAdxBidFloorInfo(ATAdxBidFloorInfo bidFloorInfo) {
            return this;
        }

        public Builder setChannelSource(int channelSource) {
            return this;
        }

        public Builder setPreLoadInfo(MgPreLoadAdRequest preLoadInfo) {
            return this;
        }

        public ATAdRequest build() {
            return new ATAdRequest();
        }
    }
}
