// Stand-in for the AppLovin MAX SDK's native ad view (com.applovin.mediation.nativeAds.MaxNativeAdView): a FrameLayout
// holding the binder's layout root; rendering puts the ad's texts, icon, media and options view into the bound views.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        detach(binder.mainView);
        addView(binder.mainView);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    // Fills the bound views and returns those that take clicks.
    List<View> fill(MaxNativeAd ad) {
        List<View> views = new ArrayList<>();
        setText(binder.titleTextViewId, ad.getTitle(), views);
        setText(binder.bodyTextViewId, ad.getBody(), views);
        setText(binder.advertiserTextViewId, ad.getAdvertiser(), views);
        setText(binder.callToActionButtonId, ad.getCallToAction(), views);
        View icon = binder.mainView.findViewById(binder.iconImageViewId);
        if (icon instanceof ImageView) {
            ((ImageView) icon).setImageDrawable(ad.getIcon().getDrawable());
            views.add(icon);
        }
        put(binder.optionsContentViewGroupId, ad.getOptionsView());
        if (put(binder.mediaContentViewGroupId, ad.getMediaView())) {
            views.add(ad.getMediaView());
        }
        return views;
    }

    private void setText(int id, String text, List<View> views) {
        View view = binder.mainView.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            views.add(view);
        }
    }

    private boolean put(int id, View child) {
        View group = binder.mainView.findViewById(id);
        if (!(group instanceof ViewGroup)) {
            return false;
        }
        detach(child);
        ((ViewGroup) group).removeAllViews();
        ((ViewGroup) group).addView(child);
        return true;
    }
}
