// Stand-in for the Mintegral SDK's interstitial handler (com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler).
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBAdHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * Forwards MBAdHandler's lifecycle hooks to the listener; load success fires campaign and resource
 * success together, video completion also fires end-card show, and with no listener nothing fires.
 */
public class MBNewInterstitialHandler extends MBAdHandler {
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded(MBridgeIds ids) {
        if (listener != null) {
            listener.onLoadCampaignSuccess(ids);
            listener.onResourceLoadSuccess(ids);
        }
    }

    @Override
    protected void loadFailed(MBridgeIds ids, String errorMsg) {
        if (listener != null) {
            listener.onResourceLoadFail(ids, errorMsg);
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
            listener.onAdClicked(ids);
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
