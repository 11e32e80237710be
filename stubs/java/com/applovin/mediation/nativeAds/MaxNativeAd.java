// Stand-in for the AppLovin MAX SDK's native ad content (com.applovin.mediation.nativeAds.MaxNativeAd): the texts the
// unit was registered with, and plain drawn images (icon, 1200x627 main image, options mark) in views the SDK makes. It expires
// EXPIRY_MS after loading.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

public class MaxNativeAd {
    static final long EXPIRY_MS = 4 * 60 * 60 * 1000L;

    private final String title;
    private final String body;
    private final String callToAction;
    private final String advertiser;
    private final MaxNativeAdImage icon;
    private final MaxNativeAdImage mainImage;
    private final ImageView iconView;
    private final ImageView mediaView;
    private final ImageView optionsView;
    private final long loadedAt = SystemClock.elapsedRealtime();
    boolean impressed;
    boolean destroyed;

    public MaxNativeAd(Context context, String title, String body, String callToAction, String advertiser) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        icon = new MaxNativeAdImage(image(Color.BLUE, 128, 128), null);
        mainImage = new MaxNativeAdImage(image(Color.GRAY, 1200, 627), null);
        iconView = new ImageView(context);
        iconView.setImageDrawable(icon.getDrawable());
        mediaView = new ImageView(context);
        mediaView.setImageDrawable(mainImage.getDrawable());
        optionsView = new ImageView(context);
        optionsView.setImageDrawable(image(Color.DKGRAY, 40, 40));
    }

    private static Drawable image(int color, int width, int height) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setSize(width, height);
        return drawable;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public MaxNativeAdImage getIcon() {
        return icon;
    }

    public MaxNativeAdImage getMainImage() {
        return mainImage;
    }

    public View getIconView() {
        return iconView;
    }

    public View getMediaView() {
        return mediaView;
    }

    public View getOptionsView() {
        return optionsView;
    }

    public float getMediaContentAspectRatio() {
        Drawable drawable = mainImage.getDrawable();
        return (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
    }

    public boolean isExpired() {
        return destroyed || SystemClock.elapsedRealtime() - loadedAt > EXPIRY_MS;
    }

    public static class MaxNativeAdImage {
        private final Drawable drawable;
        private final Uri uri;

        public MaxNativeAdImage(Drawable drawable, Uri uri) {
            this.drawable = drawable;
            this.uri = uri;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
