// Stand-in for the Bigo Ads SDK's ad options view (sg.bigo.ads.api.AdOptionsView): a FrameLayout a layout can inflate;
// on a shown ad, a click on it is the user closing the ad.
package sg.bigo.ads.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context) {
        super(context);
    }

    public AdOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
