/*
 * Shared base of the format adapters: it holds the ad unit ids, the owning network adapter and a
 * listener, and turns load, error, open, close, click and revenue outcomes into listener calls.
 * The network adapter wires it up through setRelateAdapter after construction. Until then
 * advertCode is null, isMax is false and every callback is dropped because the listener is null.
 * destroy drops the listener again, so later callbacks go nowhere.
 */
package com.drateno.mas.mediation;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.ad.Yodo1MasAdValue;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;

import java.util.List;

/**
 * Base of the format adapters (interstitial, reward, app open, banner, native ...): the state they share and the
 * callbacks they hand to the {@link AdvertListener} (events use the Yodo1Mas.EVENT_ codes).
 */
public abstract class Yodo1MasAdvertAdapterBase implements Yodo1MasAdvertTypes {

    /**
     * The adapter passes itself with each call, so one listener can tell its sources apart.
     */
    public interface AdvertListener {
        void onAdvertRequestResult(Yodo1MasAdvertAdapterBase advert, Yodo1MasAdRequestResultInfo result);

        void onAdvertEvent(Yodo1MasAdvertAdapterBase advert, int event, Yodo1MasError error);

        void onAdvertPayRevenue(Yodo1MasAdvertAdapterBase advert, Yodo1MasAdValue adValue);
    }

    protected final String TAG = "[" + getClass().getSimpleName() + "]";
    /**
     * Fixed at construction; single-unit formats get a one-element list, banner and native the
     * whole list.
     */
    protected final List<AdId> adIds;
    protected Yodo1MasAdapterBase relateAdapter;
    protected String advertCode;
    protected boolean isMax;
    protected Yodo1MasAdRequestResultInfo adRequestResult;
    /**
     * Start of the current load in epoch milliseconds; getAdLoadDuration measures from it.
     */
    protected long adLoadStartTimeStamp;
    /**
     * Divided by 1000 in callbackPriceRevenue: a price of 2.5 gives a revenue of 0.0025 per
     * impression.
     */
    protected double price;
    protected double revenue;
    protected String revenuePrecision;
    /**
     * When null, revenue is attributed to advertCode instead.
     */
    protected String adSource;
    protected String adNetworkUnitId;
    protected String adSourceUnitId;
    private AdvertListener listener;

    protected Yodo1MasAdvertAdapterBase(List<AdId> adIds) {
        this.adIds = adIds;
    }

    /**
     * Called by Yodo1MasAdapterBase.getAdvertAdapter right after reflection creates the adapter;
     * the network's code and MAX flag are copied once, so later changes on the network adapter
     * aren't seen here.
     */
    void setRelateAdapter(Yodo1MasAdapterBase adapter, AdvertListener listener) {
        this.relateAdapter = adapter;
        this.advertCode = adapter.getAdvertCode();
        this.isMax = adapter.isMax();
        this.listener = listener;
    }

    public String getAdUnitId() {
        // Null for an empty list, otherwise the first id, which for native is not necessarily the
        // placement being loaded.
        return adIds.isEmpty() ? null : adIds.get(0).adId;
    }

    protected boolean isNetworkInited() {
        return relateAdapter != null && relateAdapter.isInitSDK();
    }

    /**
     * Only meaningful after a load set the timestamp; while it is still 0 the result is the whole
     * current epoch time.
     */
    protected long getAdLoadDuration() {
        return System.currentTimeMillis() - adLoadStartTimeStamp;
    }

    protected void callbackResult(Yodo1MasAdRequestResultInfo result) {
        // A null result is not forwarded, which is how a show failure reports no request result.
        if (result != null && listener != null) {
            listener.onAdvertRequestResult(this, result);
        }
    }

    protected void callbackEvent(int event, Yodo1MasError error) {
        if (listener != null) {
            listener.onAdvertEvent(this, event, error);
        }
    }

    /** Full-screen formats: a load succeeded. */
    protected void callbackLoad(Yodo1MasAdRequestResultInfo result) {
        // The request result reaches the listener before the LOADED event.
        callbackResult(result);
        callbackEvent(Yodo1Mas.EVENT_LOADED, null);
    }

    /** Full-screen formats: a load (result set) or a show (result null) failed. */
    protected void callbackError(Yodo1MasError error, int code, String message, Yodo1MasAdRequestResultInfo result) {
        // The network's own code and message are only logged; the listener receives the mapped
        // Yodo1MasError.
        Yodo1MasLog.d(TAG, "method: callbackError, network code: " + code + ", message: " + message);
        callbackResult(result);
        callbackEvent(Yodo1Mas.EVENT_ERROR, error);
    }

    protected void callbackOpen() {
        callbackEvent(Yodo1Mas.EVENT_OPENED, null);
    }

    protected void callbackClose() {
        callbackEvent(Yodo1Mas.EVENT_CLOSED, null);
    }

    protected void callbackClick() {
        callbackEvent(Yodo1Mas.EVENT_CLICKED, null);
    }

    protected void callbackPayRevenue() {
        Yodo1MasAdValue adValue = new Yodo1MasAdValue();
        adValue.setRevenue(revenue);
        adValue.setRevenuePrecision(revenuePrecision);
        // Currency is fixed as USD; the precision string is passed on unchanged and may be null.
        adValue.setCurrency("USD");
        adValue.setNetworkName(adSource == null ? advertCode : adSource);
        if (listener != null) {
            listener.onAdvertPayRevenue(this, adValue);
        }
    }

    /** Networks that MAS mediates itself (not MAX) earn their bid price (an eCPM) with each impression. */
    protected void callbackPriceRevenue() {
        // MAX networks report their revenue themselves, so skipping them avoids counting one
        // impression twice.
        if (!isMax) {
            // For example, a price of 3.0 gives a revenue of 0.003.
            revenue = price / 1000;
            callbackPayRevenue();
        }
    }

    /** Bidding networks override these to pass the auction outcome to their bid. */
    public void notifyWin(Double myBidPrice, String secondBidPrice) {
        Yodo1MasLog.d(TAG, "method: notifyWin, price: " + myBidPrice + ", second price: " + secondBidPrice);
    }

    public void notifyLoss(Double competingBidPrice, String lossNoticeResultCode, int biddingAdId) {
        Yodo1MasLog.d(TAG, "method: notifyLoss, price: " + competingBidPrice + ", code: " + lossNoticeResultCode);
    }

    public void destroy() {
        // Only the listener is dropped; the ids and the network reference stay.
        listener = null;
    }
}
