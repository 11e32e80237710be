// Stand-in for the TopOn SDK's load request options (com.brilano.sdk): bid floor, channel source and preload info.
package com.brilano.sdk.core.api;

import com.brilano.sdk.core.basead.adx.api.ATAdxBidFloorInfo;
import com.brilano.sdk.core.mg.api.MgPreLoadAdRequest;

public class ATAdRequest {
    ATAdxBidFloorInfo mBidFloorInfo;
    int mChannelSource;
    MgPreLoadAdRequest mPreLoadInfo;

    public static class Builder {
        private final ATAdRequest mRequest = new ATAdRequest();

        public Builder setATAdxBidFloorInfo(ATAdxBidFloorInfo bidFloorInfo) {
            mRequest.mBidFloorInfo = bidFloorInfo;
            return this;
        }

        public Builder setChannelSource(int channelSource) {
            mRequest.mChannelSource = channelSource;
            return this;
        }

        public Builder setPreLoadInfo(MgPreLoadAdRequest preLoadInfo) {
            mRequest.mPreLoadInfo = preLoadInfo;
            return this;
        }

        public ATAdRequest build() {
            return mRequest;
        }
    }
}
