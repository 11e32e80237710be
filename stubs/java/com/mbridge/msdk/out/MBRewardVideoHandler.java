// Stand-in for the Mintegral SDK's rewarded video handler (com.mbridge.msdk.out.MBRewardVideoHandler).
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler extends MBAdHandler {
    private RewardVideoListener listener;

    /**
     * The placement id is ignored and only the unit id is kept, for the MBridgeIds of each
     * callback. The SDK requests the ad for the placement and unit pair.
     */
    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    // The reward-plus switch changes nothing in the stand-in.
    public void setRewardPlus(boolean rewardPlus) {
    }

    @Override
    protected void loaded(MBridgeIds ids) {
        if (listener != null) {
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        }
    }

    @Override
    protected void loadFailed(MBridgeIds ids, String errorMsg) {
        if (listener != null) {
            listener.onVideoLoadFail(ids, errorMsg);
        }
    }

    @Override
    protected void shown(MBridgeIds ids) {
        if (listener != null) {
            listener.onAdShow(ids);
        }
    }

    @Override
    protected void clicked(MBridgeIds ids) {
        if (listener != null) {
            listener.onVideoAdClicked(ids);
        }
    }

    @Override
    protected void videoCompleted(MBridgeIds ids) {
        if (listener != null) {
            listener.onVideoComplete(ids);
            listener.onEndcardShow(ids);
        }
    }

    @Override
    protected void closed(MBridgeIds ids, RewardInfo rewardInfo) {
        if (listener != null) {
            listener.onAdClose(ids, rewardInfo);
        }
    }

    @Override
    protected void showFailed(MBridgeIds ids, String errorMsg) {
        if (listener != null) {
            listener.onShowFail(ids, errorMsg);
        }
    }
}
