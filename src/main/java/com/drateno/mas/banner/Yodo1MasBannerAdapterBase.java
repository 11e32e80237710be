/*
 * Holds per-adapter banner state: the placement index into adIds, the last activity for reloads
 * and a main-looper handler for delayed retries. Subclasses drive the walk with getBannerAdId,
 * isLastPlacement, nextBanner and loadBannerAdvertDelayed, and report each step through track and
 * the callback methods. A final load error, a display error or a destroying dismiss resets the
 * index to the first placement.
 */
package com.drateno.mas.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdvertAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

import java.util.List;

/**
 * Base of the banner adapters: walks the ad unit ids (placements) in order; each failed placement is tracked and the
 * next one loaded after a short delay, the last one's failure goes to the listener.
 */
public abstract class Yodo1MasBannerAdapterBase extends Yodo1MasAdvertAdapterBase {
    /**
     * One second between a failed placement and the next placement's load.
     */
    private static final long LOAD_DELAY_MS = 1000;

    public enum AdvertAdapterState {
        NONE, LOADING, LOADED, FAILED
    }

    protected AdvertState bannerState = AdvertState.NONE;
    protected AdvertAdapterState advertAdapterState = AdvertAdapterState.NONE;
    protected Yodo1MasBannerConfig bannerConfig = new Yodo1MasBannerConfig();
    /**
     * Main-looper handler, so delayed reloads run on the UI thread; dismissBannerAdvert clears all
     * of its pending posts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Position in adIds; it can pass the end after nextBanner, and getBannerAdId then gives null.
     */
    private int adIndex;
    private Activity activity;

    public Yodo1MasBannerAdapterBase(List<AdId> adIds) {
        super(adIds);
    }

    public abstract boolean isSupportMultipleInstance();

    public abstract View getBannerView();

    public void loadBannerAdvert(Activity activity) {
        this.activity = activity;
        // The start time is reset only when not already loading, so a load still in progress keeps
        // its first start time for getAdLoadDuration.
        if (bannerState != AdvertState.LOADING) {
            adLoadStartTimeStamp = System.currentTimeMillis();
        }
    }

    /**
     * Reuses the activity stored by the last loadBannerAdvert(Activity); it is null if none was
     * given yet.
     */
    public void loadBannerAdvert() {
        loadBannerAdvert(activity);
    }

    protected void loadBannerAdvertDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBannerAdvert();
            }
        }, LOAD_DELAY_MS);
    }

    protected AdId getBannerAdId() {
        // Null once the index is past the end, for example index 2 with two ids.
        return adIndex < adIds.size() ? adIds.get(adIndex) : null;
    }

    protected boolean isLastPlacement() {
        // True at the last index and beyond: with 3 ids, index 2 gives 2 >= 2; with no ids, size -
        // 1 is -1, so every index counts as last.
        return adIndex >= adIds.size() - 1;
    }

    protected void nextBanner() {
        adIndex++;
    }

    protected void logAdIdInfo(AdId adId) {
        // Shows the placement 1-based: index 0 of 3 ids logs "placement 1/3".
        Yodo1MasLog.d(TAG, "placement " + (adIndex + 1) + "/" + adIds.size() + ": " + adId.adId);
    }

    /**
     * Network SDK not initialized: the failure is tracked with code 0, reported as load error
     * -600202, which also resets the index, and then the FAILED adapter state is announced.
     */
    protected void handleNetworkNotInited() {
        String message = "method: loadBannerAdvert, the " + advertCode + " sdk has not been initialized yet";
        trackAdRequestFailed(0, message);
        callback(new Yodo1MasError(-600202, TAG + ":{" + message + "}"));
        advertAdapterState = AdvertAdapterState.FAILED;
        callbackAdapterState();
    }

    public boolean isBannerAdvertLoaded() {
        return bannerState == AdvertState.LOADED;
    }

    public void dismissBannerAdvert(boolean isDestroy) {
        // Cancels any pending delayed reload; only a destroy also returns to the first placement.
        handler.removeCallbacksAndMessages(null);
        if (isDestroy) {
            adIndex = 0;
        }
    }

    protected void trackAdRequestSuccessed() {
        track(true, null, null);
    }

    protected void trackAdRequestFailed(int code, String message) {
        track(false, code + "", message);
    }

    private void track(boolean success, String code, String message) {
        AdId adId = getBannerAdId();
        adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Banner, advertCode,
                adId == null ? null : adId.adId, success, getAdLoadDuration(), code, message);
        callbackResult(adRequestResult);
    }

    /** eventCode: 1003 loaded, 1001 shown, 1002 closed (the Yodo1Mas.EVENT_ codes) */
    protected void callback(int eventCode, String message) {
        Yodo1MasLog.d(TAG, message);
        callbackEvent(eventCode, null);
        // Revenue follows only the shown event; loaded and closed events carry none.
        if (eventCode == Yodo1Mas.EVENT_OPENED) {
            callbackPriceRevenue();
        }
    }

    /** The last placement failed to load: the next load starts again at the first placement. */
    protected void callback(Yodo1MasError error) {
        adIndex = 0;
        callbackEvent(Yodo1Mas.EVENT_ERROR, error);
    }

    protected void callbackDisplayError(Yodo1MasError error, int code, String message) {
        Yodo1MasLog.d(TAG, "method: callbackDisplayError, network code: " + code + ", message: " + message);
        // Display errors also restart the walk at the first placement.
        adIndex = 0;
        callbackEvent(Yodo1Mas.EVENT_ERROR, error);
    }

    protected void callbackAdapterState() {
        callbackEvent(Yodo1Mas.EVENT_ADAPTER_STATE, null);
    }
}
