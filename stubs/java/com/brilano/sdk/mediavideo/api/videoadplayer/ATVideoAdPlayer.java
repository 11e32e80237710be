// Stand-in for the TopOn SDK's media-video player hook (com.brilano.sdk): the app's own player, which loads the ad media
// and plays it, reporting back through the Callback what happens on it.
package com.brilano.sdk.mediavideo.api.videoadplayer;

import java.util.Map;

public interface ATVideoAdPlayer {
    /** Loads the ad media; adTagParams are the URL tag params of the ad request. */
    void loadAd(Map<String, String> adTagParams);

    /** Plays the loaded ad and reports to the callback. */
    void playAd(Callback callback);

    interface Callback {
        String START = "start";
        String PAUSE = "pause";
        String RESUME = "resume";
        String END = "end";
        String SKIP = "skip";
        String CLICK = "click";
        String TAP = "tap";

        /** One of START, PAUSE, RESUME, END, SKIP, CLICK, TAP. */
        void onEvent(String event);

        void onProgress(float progress, double totalTime);

        void onError(String message);
    }
}
