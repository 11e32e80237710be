// Stand-in for the TopOn SDK's native ad material (com.brilano.sdk): the stand-in network serves a plain image ad
// with texts only (no views, images or video).
package com.brilano.sdk.nativead.api;

import android.graphics.Bitmap;
import android.view.View;

public class ATNativeMaterial {
    private final String mPlacementId;

    ATNativeMaterial(String placementId) {
        mPlacementId = placementId;
    }

    public String getTitle() {
        return "TopOn ad " + mPlacementId;
    }

    public String getDescriptionText() {
        return "Stand-in native ad of placement " + mPlacementId;
    }

    public String getCallToActionText() {
        return "Open";
    }

    public String getAdvertiserName() {
        return "TopOn stand-in";
    }

    public String getDomain() {
        return "";
    }

    public Double getStarRating() {
        return 5.0;
    }

    public double getVideoDuration() {
        return 0;
    }

    /** "1": video, "2": image. */
    public String getAdType() {
        return "2";
    }

    /** 0: unknown, 1: open a page, 2: download an app, 3: deeplink. */
    public int getNativeAdInteractionType() {
        return 1;
    }

    public View getAdMediaView() {
        return null;
    }

    public View getAdIconView() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public View getAdLogoView() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public String getAdChoiceIconUrl() {
        return null;
    }

    public int getMainImageWidth() {
        return 0;
    }

    public int getMainImageHeight() {
        return 0;
    }
}
