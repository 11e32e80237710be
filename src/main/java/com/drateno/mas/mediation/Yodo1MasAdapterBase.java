package com.drateno.mas.mediation;

import android.app.Activity;
import android.content.Context;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A network adapter: initialises one ad network and creates its format adapters (xxxAdapterClass()).
 * Created by class name from the network config and registered under getAdvertCode().
 */
public abstract class Yodo1MasAdapterBase implements Yodo1MasAdvertTypes {
    protected final String TAG = "[" + getClass().getSimpleName() + "]";
    protected boolean init;
    protected Context applicationContext;
    public String nativeAdSize;
    private final Map<Yodo1Mas.AdType, Yodo1MasAdvertAdapterBase> adverts = new HashMap<>();

    public static class Config {
        public String appId;
        public String appKey;
    }

    public interface InitCallback {
        void onAdapterInitSuccessful(String advertCode);

        void onAdapterInitFailed(String advertCode, Yodo1MasError error);
    }

    public abstract String getAdvertCode();

    public abstract String getSDKVersion();

    public abstract String getMediationVersion();

    /** Whether the network mediates through MAX (it then reports its own revenue). */
    public boolean isMax() {
        return false;
    }

    /** The network's format adapter class, null for a format the network does not serve. */
    public Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return null;
    }

    public Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return null;
    }

    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return null;
    }

    public Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return null;
    }

    public Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass() {
        return null;
    }

    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        return null;
    }

    /** Subclasses call this first, then start their SDK and set {@code init}. */
    public void initSDK(Activity activity, Config config, InitCallback callback) {
        applicationContext = activity.getApplicationContext();
        Yodo1MasLog.d(TAG, "method: initSDK, " + getAdvertCode() + " mediation version: " + getMediationVersion());
    }

    public boolean isInitSDK() {
        return init;
    }

    /** Subclasses hand the privacy settings of Yodo1MasHelper to their SDK. */
    public void updatePrivacy() {
        Yodo1MasLog.d(TAG, "method: updatePrivacy, ccpa do not sell: " + Yodo1MasHelper.getInstance().isCCPADoNotSell()
                + ", age: " + Yodo1MasHelper.getInstance().getUserAge());
    }

    /**
     * The format adapter of this network for the ad type, created once from xxxAdapterClass() with the ad unit ids
     * (banner and native take the whole list, the others the first id); null when the network has none.
     */
    public Yodo1MasAdvertAdapterBase getAdvertAdapter(Yodo1Mas.AdType adType, List<AdId> adIds, Yodo1MasAdvertAdapterBase.AdvertListener listener) {
        Yodo1MasAdvertAdapterBase advert = adverts.get(adType);
        Class<? extends Yodo1MasAdvertAdapterBase> advertClass = advertAdapterClass(adType);
        if (advert != null || advertClass == null || adIds == null || adIds.isEmpty()) {
            return advert;
        }
        try {
            if (adType == Yodo1Mas.AdType.Banner || adType == Yodo1Mas.AdType.Native) {
                advert = advertClass.getConstructor(List.class).newInstance(adIds);
            } else {
                advert = advertClass.getConstructor(AdId.class).newInstance(adIds.get(0));
            }
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "method: getAdvertAdapter, cannot create " + advertClass.getName() + ": " + e);
            return null;
        }
        advert.setRelateAdapter(this, listener);
        adverts.put(adType, advert);
        return advert;
    }

    private Class<? extends Yodo1MasAdvertAdapterBase> advertAdapterClass(Yodo1Mas.AdType adType) {
        switch (adType) {
            case Reward:
                return rewardAdapterClass();
            case Interstitial:
                return interstitialAdapterClass();
            case Banner:
                return bannerAdapterClass();
            case Native:
                return nativeAdapterClass();
            case RewardedInterstitial:
                return rewardedInterstitialAdapterClass();
            default:
                return appOpenAdapterClass();
        }
    }

    /** Destroys the format adapters created so far. */
    public void resetAds() {
        for (Yodo1MasAdvertAdapterBase advert : adverts.values()) {
            advert.destroy();
        }
        adverts.clear();
    }

    public void destroy(Context context) {
        resetAds();
        init = false;
    }
}
