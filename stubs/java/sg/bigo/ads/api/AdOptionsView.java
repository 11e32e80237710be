// Stand-in for the Bigo Ads SDK's ad options view (sg.bigo.ads.api.AdOptionsView): a FrameLayout a layout can inflate,
// drawn as a plain dark box with the word "Close" (black while pressed); on a shown ad, a click on it is the user
// closing the ad.
package sg.bigo.ads.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context) {
        this(context, null);
    }

    public AdOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.BLACK));
        background.addState(new int[0], new ColorDrawable(Color.DKGRAY));
        setBackground(background);
        TextView label = new TextView(context);
        label.setText("Close");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
        label.setSingleLine();
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
