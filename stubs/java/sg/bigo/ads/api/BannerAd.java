// Stand-in for the Bigo Ads SDK's banner ad (sg.bigo.ads.api.BannerAd). Its view, sized to the requested AdSize and
// drawn as a plain amber box, counts the impression once attached to a window; a click on it is the ad click, a click
// on its AdOptionsView child (20dp, top end) closes the ad.
package sg.bigo.ads.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BannerAd extends BigoAd {
    private final FrameLayout adView;

    BannerAd(double price, AdSize size) {
        super(price);
        Context context = BigoAdSdk.context();
        float density = context.getResources().getDisplayMetrics().density;
        adView = new FrameLayout(context);
        adView.setLayoutParams(new ViewGroup.LayoutParams(Math.round(size.width * density), Math.round(size.height * density)));
        adView.setBackgroundColor(Color.rgb(255, 193, 7));
        adView.setOnClickListener(clicks);
        AdOptionsView options = new AdOptionsView(context);
        options.setOnClickListener(closes);
        int optionsSize = Math.round(20 * density);
        adView.addView(options, new FrameLayout.LayoutParams(optionsSize, optionsSize, Gravity.TOP | Gravity.END));
        impressionWhenShown(adView);
    }

    public View adView() {
        return adView;
    }
}
