package com.velvatra.core.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.VELVATRA;
import com.velvatra.core.ad.AdHolder;
import com.velvatra.core.ad.SdkSettings;
import com.velvatra.core.consts.PluginKeys;
import com.velvatra.core.data.UserDataManager;
import com.velvatra.core.cache.AdRecord;
import com.velvatra.core.report.EventReporter;
import com.velvatra.core.strategy.AppStrategy;
import com.velvatra.core.util.CommonParamsHelper;
import com.velvatra.core.util.KeyUtil;
import com.velvatra.core.util.LogUtil;
import com.velvatra.core.util.MapUtil;
import com.velvatra.core.util.PriceUtil;
import com.velvatra.ctv.MHandler;
import com.velvatra.ctv.PluginListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Bridge that coordinates communication between the plugin module and the host SDK.
 * Maintains pending contexts for async callbacks and forwards results to corresponding trackers.
 */
public class PluginBridge {

    public static volatile PluginBridge instance;
    public Context appContext;

    // Pending ad holders awaiting a price callback, keyed by callback key.
    public Map<String, AdHolder> pendingPrices;
    // Pending result callbacks, keyed by cp id.
    public Map<String, ResultCallback> pendingCallbacks;

    public boolean proxyInstalled;

    public PluginBridge(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // Activity.
        appContext = context.getApplicationContext();
        pendingPrices = new ConcurrentHashMap<>();
        pendingCallbacks = new ConcurrentHashMap<>();
    }

    public static void forwardCallback(PluginBridge bridge, int result, Map params) {
        bridge.dispatch(result, params);
    }

    /**
     * The context is used only on the first call. Later calls return the existing instance, and
     * the volatile field makes the double-checked creation visible to other threads.
     */
    public static PluginBridge getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginBridge.class) {
                if (instance == null) {
                    instance = new PluginBridge(context);
                }
            }
        }
        return instance;
    }

    public interface ResultCallback {
        void onSuccess(String plId, String data, Long start, Long end, Long total, String url);
        void onError(String plId, String error, String url);
    }

    public static String logTag = "a";

    /**
     * Registers the internal event listener once.
     * Listener is used as a proxy to forward plugin callbacks back to SDK.
     */
    public final void installListener() {
        if (proxyInstalled) {
            return;
        }
        // The flag is set before the reflective lookup, so registration is attempted at most once,
        // even when it throws and the catch below swallows it.
        proxyInstalled = true;

        try {
            Class<?> eventSourceClass = Class.forName(PluginKeys.Ctv.listenerClass);
            InvocationHandler proxyHandler = new InvocationHandler() {
                @Override public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (PluginKeys.Ctv.callbackMethod.equals(method.getName())) {
                        // Only the callback method with exactly two arguments is forwarded. Every
                        // other call on the proxy is answered with null.
                        if (args != null && args.length == 2) {
                            // The first argument is unboxed, so a non-Integer value throws
                            // ClassCastException and a null value throws NullPointerException back
                            // to the caller of the listener.
                            int res = (int)args[0];
                            Map data = (Map)args[1];
                            PluginBridge.forwardCallback(PluginBridge.this, res, data);
                        }
                    }

                    return null;
                }
            };

            Object listenerProxy = Proxy.newProxyInstance(eventSourceClass.getClassLoader(),
                    new Class[] {eventSourceClass}, proxyHandler);
            Class<?> registrarClass = Class.forName(PluginKeys.Ctv.hostClass);
            Method registrarMethod = registrarClass.getDeclaredMethod(PluginKeys.Ctv.setListenerMethod, eventSourceClass);
            // The null receiver means the registrar's setter is called as a static method.
            registrarMethod.invoke(null, listenerProxy);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Forwards a callback from the plugin to corresponding trackers.
     *
     * @param result callback result code
     * @param params callback parameters
     */
    public final void dispatch(int result, Map<String, Object> params) {
        LogUtil.d(logTag, "onCallback >> " + params);
        try {
            // Code 0 carries price results and 1 carries result callbacks. Other codes are
            // ignored, and anything thrown by a handler is swallowed.
            switch (result) {
                case 0:
                    handlePriceResult(params);
                    break;
                case 1:
                    handleResultCallback(params);
                    break;
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Sends server-compare data to the plugin listener.
     *
     * @param serverCompare data to compare
     */
    public void notifyServerCompare(String plId, String cpId, JSONObject serverCompare) {
        PluginListener listener = MHandler.getPluginListener();
        if (listener == null) {
            LogUtil.e(logTag, "callServerCompare >> return");
            return;
        }

        Map<String, Object> data = new HashMap();
        data.put("pl_id", plId);
        data.put("cp_id", cpId);
        data.put("data", serverCompare);

        LogUtil.d(logTag, "callServerCompare >> " + data);
        // The event code tells the plugin what is sent: 0 for init, 1 for a filled ad, 2 for
        // server-compare data.
        listener.onEvent(2, data);
    }

    /**
     * Installs the callback proxy and sends init parameters to the plugin.
     *
     * @param strategy current application strategy
     */
    public void notifyInit(AppStrategy strategy) {
        // The proxy is installed before the listener check, so plugin callbacks can reach dispatch
        // even when this call returns early.
        installListener();

        PluginListener listener = MHandler.getPluginListener();
        if (listener == null) {
            LogUtil.e(logTag, "callInit >> return");
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("tc", strategy.getTc());
        data.put("tpc", strategy.getTpc());
        data.put("p_k", strategy.getPk());
        data.put("p_k_i", strategy.getPkI());
        data.put("co_m", CommonParamsHelper.getCommonParams().toString());
        data.put("de_n", SdkSettings.getInstance().getDeviceName());
        data.put("u_d", UserDataManager.getInstance().getUserData());

        LogUtil.d(logTag, "callInit >> " + data);
        listener.onEvent(0, data);
    }

    /**
     * Registers a pending ad holder for a price callback.
     *
     * @param key unique identifier
     * @param adHolder holder of the ad awaiting a price
     */
    public void addPendingPrice(String key, AdHolder adHolder) {
        // Empty keys and null holders are dropped without notice, so no price callback can match
        // them.
        if (pendingPrices == null || TextUtils.isEmpty(key) || adHolder == null) {
            return;
        }
        pendingPrices.put(key, adHolder);
    }

    /**
     * Handles callback for filled ad status.
     * Prepares mediation and ad source metadata and forwards filled data to the plugin.
     *
     * @param trackingInfo tracking info of the filled ad
     * @param adHolder holder of the filled ad
     * @param adt mediation adapter
     */
    public void notifyFilled(AdRecord trackingInfo, AdHolder adHolder, MCMediationAdapter adt) {
        PluginListener listener = MHandler.getPluginListener();
        if (listener == null) {
            LogUtil.e(logTag, "callFilled >> return");
            return;
        }

        // The key combines request id, ad source id and the current time. It is stored on the
        // record and sent as "m_t_d", which handlePriceResult reads back to find the holder.
        String key = KeyUtil.createKey(trackingInfo.getRequestId(), String.valueOf(trackingInfo.getAdSourceId()), System.currentTimeMillis());
        trackingInfo.setCallbackKey(key);

        // Keep the holder until the plugin reports a price for this key.
        PluginBridge.getInstance(SdkSettings.getInstance().getContext()).addPendingPrice(key, adHolder);

        Map<String, Object> data = new HashMap<>();

        JSONObject adData = new JSONObject();
        // If a put fails, the catch swallows it and adData keeps only the fields added before the
        // failure.
        try {
            adData.put("req_id", trackingInfo.getRequestId());
            adData.put("mediation_id", String.valueOf(trackingInfo.getMediationId()));
            adData.put("mediation_pl_id", trackingInfo.getMediationPlacementId());
            adData.put(PluginKeys.Ctv.sdkVersionKey, VELVATRA.getSDKVersionName());
            adData.put(PluginKeys.Ctv.extraKey, trackingInfo.getExtra());
        } catch (Throwable e) {
        }
        data.put("data", adData);
        data.put("adsourceId", trackingInfo.getAdSourceId());
        data.put("m_t_d", key);
        data.put("adt", adt);
        data.put("med_id", trackingInfo.getMediationId());

        LogUtil.d(logTag, "callFilled >> " + data);
        listener.onEvent(1, data);
    }

    /**
     * Handles a price callback from the plugin.
     * Reports the result and, on success, updates the price of the pending ad.
     *
     * @param data callback parameters
     */
    public final void handlePriceResult(Map<String, Object> data) {
        String callbackKey = MapUtil.getString(data, "m_t_d");
        double originalPrice = MapUtil.getDouble(data, "prc");
        String error = MapUtil.getString(data, "err");
        String url = MapUtil.getString(data, "url");
        long start = MapUtil.getLong(data, "start_t");
        long end = MapUtil.getLong(data, "end_t");
        long cost = MapUtil.getLong(data, "time");

        if (pendingPrices == null || TextUtils.isEmpty(callbackKey)) {
            return;
        }

        // The holder is removed before the outcome is checked, so each key is single-use. A
        // repeated or late callback for the same key finds nothing and is ignored, and a failed
        // price also drops the holder.
        AdHolder holder = pendingPrices.remove(callbackKey);
        if (holder == null) {
            return;
        }

        AdRecord trackingInfo = holder.getAdapter().getTrackingInfo();
        // A price is applied only when no error is given and the price is strictly positive. A
        // zero or negative price with no error goes to the failure report with an empty error.
        if (TextUtils.isEmpty(error) && originalPrice > 0) {
            EventReporter.reportSuccess("ctv_prc", trackingInfo.getPlacementId(), start, end, cost);
            pendingPrices.remove(callbackKey);
            PriceUtil.updatePrice(trackingInfo, holder.getAdapter(), originalPrice);
        } else {
            EventReporter.reportFailure("ctv_prc", "", error, url, trackingInfo.getPlacementId(), "", "");
        }
    }

    /**
     * Handles callback for result parameters.
     *
     * @param data callback parameters
     */
    public final void handleResultCallback(Map<String, Object> data) {
        String plId = MapUtil.getString(data, "pl_id");
        String cpId = MapUtil.getString(data, "cp_id");
        String result = MapUtil.getString(data, "data");
        String error = MapUtil.getString(data, "err");
        String url = MapUtil.getString(data, "url");
        Long startTime = MapUtil.getLong(data, "start_t");
        Long endTime = MapUtil.getLong(data, "end_t");
        Long costTime = MapUtil.getLong(data, "time");

        if (pendingCallbacks == null || TextUtils.isEmpty(cpId)) {
            return;
        }

        // Callbacks are keyed by cp id, and removal means each one is invoked at most once. A
        // second registration with the same id replaces the first.
        ResultCallback callback = pendingCallbacks.remove(cpId);
        if (callback == null) {
            return;
        }

        // An error takes precedence over data. When the "data" field is missing and there is no
        // error, onError receives "empty result".
        if (!TextUtils.isEmpty(error)) {
            callback.onError(plId, error, url);
        } else if (result != null) {
            callback.onSuccess(plId, result, startTime, endTime, costTime, url);
        } else {
            callback.onError(plId, "empty result", url);
        }
    }

    /**
     * Adds a pending result callback.
     *
     * @param key unique identifier
     * @param callback result callback
     */
    public void addCallback(String key, ResultCallback callback) {
        if (pendingCallbacks == null || callback == null) {
            return;
        }
        pendingCallbacks.put(key, callback);
    }
}
