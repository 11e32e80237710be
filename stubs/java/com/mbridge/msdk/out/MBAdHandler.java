// Stand-in for what the Mintegral SDK's full-screen handlers share. load() answers on the main looper: a unit
// registered on MBridgeSDK loads (after init), any other fails with MBridgeSDK.NO_FILL_MESSAGE. show() of a loaded ad
// shows it, is clicked when MBridgeSDK.setUserClicks(true), plays the video (to its end and the end card, unless
// MBridgeSDK.setCompleteView(false)) and closes it with that RewardInfo; a show without a loaded ad fails.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;

import java.util.UUID;

public abstract class MBAdHandler {
    private final MBridgeIds ids;
    private String requestId;
    private boolean ready;

    protected MBAdHandler(String unitId) {
        ids = new MBridgeIds(unitId);
    }

    protected abstract void loaded(MBridgeIds ids);

    protected abstract void loadFailed(MBridgeIds ids, String errorMsg);

    protected abstract void shown(MBridgeIds ids);

    protected abstract void clicked(MBridgeIds ids);

    protected abstract void videoCompleted(MBridgeIds ids);

    protected abstract void closed(MBridgeIds ids, RewardInfo rewardInfo);

    protected abstract void showFailed(MBridgeIds ids, String errorMsg);

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void load() {
        requestId = UUID.randomUUID().toString();
        post(new Runnable() {
            @Override
            public void run() {
                if (!MBridgeSDK.isInitialized()) {
                    loadFailed(ids, "Mintegral SDK is not initialized");
                } else if (!MBridgeSDK.isRegistered(ids.getUnitId())) {
                    loadFailed(ids, MBridgeSDK.NO_FILL_MESSAGE);
                } else {
                    ready = true;
                    loaded(ids);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getRequestId() {
        return requestId;
    }

    public void show() {
        final boolean showable = ready;
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!showable) {
                    showFailed(ids, "no loaded ad to show");
                    return;
                }
                boolean complete = MBridgeSDK.isCompleteView();
                shown(ids);
                if (MBridgeSDK.isUserClicks()) {
                    clicked(ids);
                }
                if (complete) {
                    videoCompleted(ids);
                }
                closed(ids, new RewardInfo(complete));
            }
        });
    }
}
