// Stand-in for the Bigo Ads SDK's banner ad (sg.bigo.ads.api.BannerAd). Its view, sized to the requested AdSize,
// counts the impression once attached to a window; a click on it is the ad click, a click on its AdOptionsView child
// closes the ad.
package sg.bigo.ads.api;

import android.content.Context;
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
        adView.setOnClickListener(clicks);
        AdOptionsView options = new AdOptionsView(context);
        options.setOnClickListener(closes);
        adView.addView(options);
        impressionWhenShown(adView);
    }

    public View adView() {
        return adView;
    }
}
