// Stand-in for the TopOn SDK engine's core (com.brilano.sdk): holds what ATSDK.init gives (app id, key, context),
// posts callbacks to the main looper, and fills only the placements a test registered with a price (and reward or
// native texts); every other placement fails with TopOn's no-fill error. It records the calls that reach the engine
// (scenarios, show scenarios, notices, debugger, privacy and log settings) so that tests can read them with
// getCalls(name).
package com.brilano.sdk.core.common.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.ATAdSourceStatusListener;
import com.brilano.sdk.core.api.AdError;
import com.brilano.sdk.core.api.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSdkManager {
    private static final AdSdkManager INSTANCE = new AdSdkManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object[]> mPlacements = new HashMap<>();
    private final List<Object[]> mCalls = new ArrayList<>();
    private Context mContext;
    private String mAppId;
    private String mAppKey;

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey) {
        mContext = context.getApplicationContext();
        mAppId = appId;
        mAppKey = appKey;
    }

    public Context getSdkContext() {
        return mContext;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void postToMain(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    public void entryScenario(String placementId, String scenarioId, String format, Map<String, Object> customMap) {
        record("entryScenario", placementId, scenarioId, format, customMap);
    }

    /** Test hook: the placement fills from now on, at this price (eCPM). */
    public void registerPlacement(String placementId, double price) {
        registerPlacement(placementId, price, 0, "");
    }

    /** Test hook: as above; its rewarded ads reward this amount and name. */
    public void registerPlacement(String placementId, double price, int rewardAmount, String rewardName) {
        mPlacements.put(placementId, new Object[]{price, rewardAmount, rewardName, new String[4]});
    }

    /** Test hook: as above; its native ads carry these texts. */
    public void registerNativePlacement(String placementId, double price, String title, String description,
                                        String callToAction, String advertiser) {
        mPlacements.put(placementId, new Object[]{price, 0, "", new String[]{title, description, callToAction, advertiser}});
    }

    /** The registered price of the placement, or null when it does not fill. */
    public Double getPrice(String placementId) {
        Object[] placement = mPlacements.get(placementId);
        return placement != null ? (Double) placement[0] : null;
    }

    /** The placement's registration: price, reward amount, reward name, native texts; null when it does not fill. */
    public Object[] getRegistration(String placementId) {
        return mPlacements.get(placementId);
    }

    public boolean isInitialized() {
        return mContext != null;
    }

    /** Why a load of an unfilled placement fails: the SDK is not initialised, or TopOn's no fill. */
    public AdError loadError() {
        return isInitialized() ? ErrorCode.getErrorCode(ErrorCode.noADError, "", "")
                : ErrorCode.getErrorCode(ErrorCode.initError, "", "");
    }

    /** One ad-source request of a placement: reports the attempt, then the fill or the failure. Returns the filled ad or null. */
    public ATAdInfo requestAdSource(String placementId, Map<String, Object> localExtra, ATAdSourceStatusListener listener) {
        if (!isInitialized()) {
            return null;
        }
        Double price = getPrice(placementId);
        ATAdInfo adInfo = new ATAdInfo(placementId, price != null ? price : 0, localExtra);
        if (listener != null) {
            listener.onAdSourceAttempt(adInfo);
            if (price != null) {
                listener.onAdSourceLoadFilled(adInfo);
            } else {
                listener.onAdSourceLoadFail(adInfo, loadError());
            }
        }
        return price != null ? adInfo : null;
    }

    public void record(String name, Object... args) {
        Object[] call = new Object[args.length + 1];
        call[0] = name;
        System.arraycopy(args, 0, call, 1, args.length);
        mCalls.add(call);
    }

    /** Test hook: the arguments of every recorded call of that name, oldest first. */
    public List<Object[]> getCalls(String name) {
        List<Object[]> calls = new ArrayList<>();
        for (Object[] call : mCalls) {
            if (call[0].equals(name)) {
                Object[] args = new Object[call.length - 1];
                System.arraycopy(call, 1, args, 0, args.length);
                calls.add(args);
            }
        }
        return calls;
    }

    /** Test hook: forgets the init, the registered placements and the recorded calls. */
    public void reset() {
        mContext = null;
        mAppId = null;
        mAppKey = null;
        mPlacements.clear();
        mCalls.clear();
    }
}
