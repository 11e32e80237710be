// Stand-in for the TopOn SDK's native ad material (com.brilano.sdk): the stand-in network serves a plain image ad
// with texts only (no views, images or video), the ones its placement was registered with.
package com.brilano.sdk.nativead.api;

import android.graphics.Bitmap;
import android.view.View;

import com.brilano.sdk.core.common.base.AdSdkManager;

public class ATNativeMaterial {
    private final String[] mTexts;

    ATNativeMaterial(String placementId) {
        mTexts = (String[]) AdSdkManager.getInstance().getRegistration(placementId)[3];
    }

    public String getTitle() {
        return mTexts[0];
    }

    public String getDescriptionText() {
        return mTexts[1];
    }

    public String getCallToActionText() {
        return mTexts[2];
    }

    public String getAdvertiserName() {
        return mTexts[3];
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
