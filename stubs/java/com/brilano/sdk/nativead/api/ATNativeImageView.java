// Stand-in for the TopOn SDK's image view that shows an image from a URL (com.brilano.sdk); the stand-in downloads
// nothing and shows a plain grey box instead.
package com.brilano.sdk.nativead.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {
    public ATNativeImageView(Context context) {
        super(context);
    }

    public void setImage(String url) {
        setImageDrawable(new ColorDrawable(Color.GRAY));
    }
}
