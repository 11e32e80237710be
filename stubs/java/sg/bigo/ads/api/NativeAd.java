// Stand-in for the Bigo Ads SDK's native ad (sg.bigo.ads.api.NativeAd): the texts its slot was registered with and
// plain drawn images. Registering the app's views puts the images in the media and icon views, makes the clickable
// views take ad clicks and the options view close the ad, and counts the impression once the container is attached
// to a window.
package sg.bigo.ads.api;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class NativeAd extends BigoAd {
    private final String[] assets;

    NativeAd(double price, String[] assets) {
        super(price);
        this.assets = assets;
    }

    public String getTitle() {
        return assets[0];
    }

    public String getDescription() {
        return assets[1];
    }

    public String getCallToAction() {
        return assets[2];
    }

    public String getWarning() {
        return assets[3];
    }

    public String getAdvertiser() {
        return assets[4];
    }

    public void registerViewForInteraction(ViewGroup container, MediaView mediaView, ImageView iconView,
                                           AdOptionsView optionsView, List<View> clickableViews) {
        if (mediaView != null) {
            mediaView.setImage(new ColorDrawable(Color.GRAY));
        }
        if (iconView != null) {
            iconView.setImageDrawable(new ColorDrawable(Color.BLUE));
        }
        if (optionsView != null) {
            optionsView.setOnClickListener(closes);
        }
        if (clickableViews != null) {
            for (View view : clickableViews) {
                view.setOnClickListener(clicks);
            }
        }
        impressionWhenShown(container);
    }
}
