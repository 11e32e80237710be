// Stand-in for the TopOn SDK's media-video network adapter (com.brilano.sdk) with the IMA network behind it: it loads
// the ad into the ATVideoAdPlayer it was prepared with, plays it through the player it is started with, and reports
// each player event to the IMA event listener.
package com.brilano.sdk.mediavideo.unitgroup.api;

import com.brilano.sdk.core.api.bridge.ATBaseAdAdapter;
import com.brilano.sdk.mediavideo.api.ATMediaVideoConfig;
import com.brilano.sdk.mediavideo.api.OnIMAEventListener;
import com.brilano.sdk.mediavideo.api.videoadplayer.ATVideoAdPlayer;

public class CustomMediaVideoAdapter extends ATBaseAdAdapter {
    public static final String IMA_LOADED = "loaded";
    public static final String IMA_ERROR = "error";

    private ATVideoAdPlayer mVideoAdPlayer;
    private OnIMAEventListener mIMAEventListener;

    /** The config's settings reach the adapter merged into its tracking info's local extra. */
    public void prepareAdapterLoad(ATVideoAdPlayer videoAdPlayer, ATMediaVideoConfig config, OnIMAEventListener imaEventListener) {
        mVideoAdPlayer = videoAdPlayer;
        mIMAEventListener = imaEventListener;
    }

    /** Loads the ad into the prepared player; false when there is no player. */
    public boolean loadAd() {
        if (mVideoAdPlayer == null) {
            return false;
        }
        mVideoAdPlayer.loadAd(getTrackingInfo().getUrlTagParams());
        onIMAEvent(IMA_LOADED);
        return true;
    }

    public void startAd(ATVideoAdPlayer videoAdPlayer, final ATVideoAdPlayer.Callback callback) {
        videoAdPlayer.playAd(new ATVideoAdPlayer.Callback() {
            @Override
            public void onEvent(String event) {
                onIMAEvent(event);
                callback.onEvent(event);
            }

            @Override
            public void onProgress(float progress, double totalTime) {
                callback.onProgress(progress, totalTime);
            }

            @Override
            public void onError(String message) {
                onIMAEvent(IMA_ERROR);
                callback.onError(message);
            }
        });
    }

    private void onIMAEvent(String event) {
        if (mIMAEventListener != null) {
            mIMAEventListener.onIMAEvent(event);
        }
    }
}
