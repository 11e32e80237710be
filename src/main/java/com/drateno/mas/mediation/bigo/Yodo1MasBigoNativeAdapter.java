/*
 * Loads one native ad from the Bigo SDK and turns it into a ready-made Android view for the
 * mediation layer. loadNativeAd runs its guards, stores the activity, builds a request with the
 * slot id and an optional user age, and starts a new loader. adLoadListener receives the result,
 * keeps the ad, attaches adListener, builds the view in handleNativeAd and only then reports the
 * load. The activity field links the two steps: handleNativeAd inflates from the activity that
 * loadNativeAd stored, and getNativeAdView returns whatever view it built. destroyNative releases
 * the ad and detaches the view.
 */
package com.drateno.mas.mediation.bigo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.utils.RR;

import java.util.Arrays;
import java.util.List;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdOptionsView;
import sg.bigo.ads.api.MediaView;
import sg.bigo.ads.api.NativeAd;
import sg.bigo.ads.api.NativeAdLoader;
import sg.bigo.ads.api.NativeAdRequest;

public class Yodo1MasBigoNativeAdapter extends Yodo1MasNativeAdapterBase {

    /**
     * Ad from the latest successful load; destroyNative releases it through destroy() and clears
     * it.
     */
    private NativeAd nativeAd;
    /**
     * Stored by loadNativeAd only after all its guards pass; handleNativeAd returns without
     * building a view while it is null.
     */
    private Activity activity;
    /**
     * Stays null until handleNativeAd finishes binding an ad, so getNativeAdView returns null
     * before the first successful load.
     */
    private View nativeView;

    public Yodo1MasBigoNativeAdapter(List<Yodo1MasAdapterBase.AdId> adIdConfig) {
        super(adIdConfig);
    }

    /**
     * One listener shared by every loader that loadNativeAd creates.
     */
    private final AdLoadListener<NativeAd> adLoadListener = new AdLoadListener<NativeAd>() {
        @Override
        public void onAdLoaded(NativeAd ad) {
            String message = "method: onAdLoaded, interstitial: " + getAdUniId(false);
            Yodo1MasLog.d(TAG, message);

            nativeAd = ad;
            // The interaction listener is attached before handleNativeAd registers the views for
            // interaction.
            nativeAd.setAdInteractionListener(adListener);

            // The view is built before callbackLoad, so a caller reacting to the load callback can
            // already fetch it through getNativeAdView.
            handleNativeAd(nativeAd);
            callbackLoad();
        }

        @Override
        public void onError(AdError error) {
            String message = "method: onNativeAdLoadFailed, errorCode: " + error.getCode() + " errorMsg: " + error.getMessage();
            Yodo1MasLog.d(TAG, message);

            Yodo1MasError masError = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            // The Bigo error code is turned into text by string concatenation and passed with the
            // SDK message next to the wrapped error.
            callbackError(masError, error.getCode() + "", error.getMessage());
        }
    };

    /**
     * Only clicks are forwarded, through callbackClick; impression, display error, open and close
     * events are logged and nothing more.
     */
    private final AdInteractionListener adListener = new AdInteractionListener() {

        @Override
        public void onAdClicked() {
            String message = "method: onAdClicked: ";
            Yodo1MasLog.d(TAG, message);

            callbackClick();
        }

        @Override
        public void onAdImpression() {
            String message = "method: onAdImpression: ";
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onAdError(AdError error) {
            String message = "method: onAdError: display " + "errorCode: " + error.getCode() + " errorMsg: " + error.getMessage();
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onAdOpened() {
            String message = "method: onAdOpened: ";
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onAdClosed() {
            String message = "method: onAdClosed: ";
            Yodo1MasLog.d(TAG, message);
        }
    };

    /**
     * Returns without changing nativeView when either the ad or the stored activity is null. The
     * layout is looked up by name through RR.layout at run time, and the asset views are then
     * found by id inside it.
     */
    private void handleNativeAd(NativeAd nativeAd) {
        if (nativeAd == null || activity == null) return;
        // Inflate the ad view.
        View adView = LayoutInflater.from(activity).inflate(RR.layout(activity, "drateno_mas_layout_item_native"), null);
        FrameLayout adContainerView = adView.findViewById(R.id.native_ad_view);
        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.native_media_view);
        // Set the icon view.
        ImageView iconView = adView.findViewById(R.id.native_icon_view);
        // Set option view.
        AdOptionsView optionView = adView.findViewById(R.id.native_option_view);
        // Set the title.
        TextView titleView = adView.findViewById(R.id.native_title);
        // Tag each asset view with its asset id.
        titleView.setTag(Integer.valueOf(2));
        titleView.setText(nativeAd.getTitle());
        TextView descriptionView = adView.findViewById(R.id.native_description);
        descriptionView.setTag(Integer.valueOf(6));
        descriptionView.setText(nativeAd.getDescription());
        Button callToActionView = adView.findViewById(R.id.native_cta);
        callToActionView.setTag(Integer.valueOf(7));
        callToActionView.setText(nativeAd.getCallToAction());
        TextView warningView = adView.findViewById(R.id.native_warning);
        warningView.setTag(Integer.valueOf(8));
        warningView.setText(nativeAd.getWarning());
        // Set the advertiser.
        TextView advertiserView = adView.findViewById(R.id.native_advertiser);
        advertiserView.setText(nativeAd.getAdvertiser());

        // Only the title, description and call-to-action views are passed as clickable; the
        // advertiser and warning texts are filled in but left out of this list.
        List<View> clickableViews = Arrays.asList(new View[]{titleView, descriptionView, callToActionView});

        nativeAd.registerViewForInteraction(adContainerView, mediaView, iconView,
                optionView, clickableViews);

        // The view is published only after registration, so getNativeAdView never returns a view
        // that is unbound.
        nativeView = adView;
    }

    @Override
    public void destroyNative() {
        super.destroyNative();
        // The ad is destroyed and cleared first, so a later destroyNative call skips this block.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (nativeView != null && nativeView.getParent() != null) {
            // The view is removed only when its parent is a ViewGroup, and the reference is
            // cleared in that case.
            if (nativeView.getParent() instanceof ViewGroup) {
                ((ViewGroup) nativeView.getParent()).removeView(nativeView);
                nativeView = null;
            }
        }
    }

    @Override
    public View getNativeAdView() {
        return nativeView;
    }

    @Override
    public void loadNativeAd(Activity activity) {
        super.loadNativeAd(activity);
        // A null activity and an empty slot id return silently; of these early exits only the
        // uninitialised-SDK case reports an error.
        if (activity == null) {
            return;
        }
        String adUniId = getAdUniId(false);
        if (TextUtils.isEmpty(adUniId)) return;
        if (!isNetworkInited()) {
            String msg = "method: loadNativeAd, the bigo sdk has not been initialized yet ";
            Yodo1MasLog.d(TAG, msg);
            Yodo1MasError masError = new Yodo1MasError(-600202, msg);
            callbackError(masError, "", msg);
            return;
        }
        // A call made while a load is in flight is dropped here and produces no callback.
        if (nativeState == AdvertState.LOADING) return;
        {
            String msg = "method: loadInterstitialAdvert, loading interstitial ad...";
            Yodo1MasLog.d(TAG, msg);
        }
        // The state is set before the request starts, so repeated calls during the wait stop at
        // the LOADING check above.
        nativeState = AdvertState.LOADING;
        this.activity = activity;
        NativeAdRequest.Builder builder = new NativeAdRequest.Builder();

        // The slot id to load the ad for.
        builder.withSlotId(adUniId);

        // Pass the user's age only when it is known.
        if (Yodo1MasHelper.getInstance().getUserAge() > 0) {
            // The age is added only when it is positive, so a value of 0 or less leaves it out of
            // the request.
            builder.withAge(Yodo1MasHelper.getInstance().getUserAge() );
        }

        NativeAdRequest request = builder.build();

        // Create a NativeAdLoader.
        NativeAdLoader nativeAdLoader = new NativeAdLoader.Builder()
                .withAdLoadListener(adLoadListener)
                .build();

        // Load an Ad.
        nativeAdLoader.loadAd(request);
    }

    @Override
    public void loadNativeAd(Activity activity, int adPlacement) {
        // This overload, the one with a layout class and loadNextNativeAd only delegate to the
        // base class and start no Bigo request.
        super.loadNativeAd(activity, adPlacement);
    }

    @Override
    public void loadNativeAd(Activity activity, Class<? extends View> layoutClass) {
        super.loadNativeAd(activity, layoutClass);
    }

    @Override
    public void loadNextNativeAd() {
        super.loadNextNativeAd();
    }
}
