/*
 * Turns velvatra ad formats into the string codes TopOn uses in its notices, and writes a one-line
 * debug log of a native ad's material. Both methods are static and keep no state.
 */
package com.velvatra.adapter.topon;

import android.util.Log;

import com.brilano.sdk.nativead.api.ATNativeMaterial;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.VELVATRA;

/**
 * TopOn's format codes for its notices, and a debug dump of native material.
 */
public class TopOnConst {

    /**
     * TopOn's format code: 0 native, 1 rewarded video, 2 banner, 3 interstitial, 4 splash.
     */
    public static String getFormatString(MCAdFormat format) {
        // A null format gives an empty code here; a switch on null would throw.
        if (format == null) {
            return "";
        }
        switch (format) {
            case NATIVE:
                return "0";
            case REWARDED:
                return "1";
            case BANNER:
                return "2";
            case INTERSTITIAL:
                return "3";
            case APP_OPEN:
                return "4";
            // Any format added to the enum later would land here and get an empty code.
            default:
                return "";
        }
    }

    /**
     * Logs the texts and urls of the material when debug logging is on.
     */
    public static void print(String tag, ATNativeMaterial material) {
        // Unless debug logging is on, the getter calls and the string building are skipped
        // entirely.
        if (!VELVATRA.isLogDebug() || material == null) {
            return;
        }
        Log.i(tag, "native material: title=" + material.getTitle()
                + ", desc=" + material.getDescriptionText()
                + ", cta=" + material.getCallToActionText()
                + ", advertiser=" + material.getAdvertiserName()
                + ", domain=" + material.getDomain()
                + ", rating=" + material.getStarRating()
                + ", adType=" + material.getAdType()
                + ", interactionType=" + material.getNativeAdInteractionType()
                + ", iconUrl=" + material.getIconImageUrl()
                + ", mainImageUrl=" + material.getMainImageUrl()
                + ", mainImageSize=" + material.getMainImageWidth() + "x" + material.getMainImageHeight()
                + ", videoDuration=" + material.getVideoDuration());
    }
}
