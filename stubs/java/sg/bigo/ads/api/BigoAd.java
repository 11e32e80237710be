// Stand-in for what the Bigo Ads SDK's loaded ads (splash, banner, native) share: the bid, the interaction listener,
// expiry (EXPIRY_MS after loading, or when destroyed), the impression once the ad's view is attached to a window,
// clicks (clicked, then the landing page opens) and the close by the ad options view. Callbacks run on the main looper.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

abstract class BigoAd {
    static final long EXPIRY_MS = 60 * 60 * 1000L;

    private final Bid bid;
    private final long loadedAt = SystemClock.elapsedRealtime();
    AdInteractionListener listener;
    boolean destroyed;
    private boolean impressed;

    BigoAd(double price) {
        bid = new Bid(price);
    }

    public Bid getBid() {
        return bid;
    }

    public boolean isExpired() {
        return destroyed || SystemClock.elapsedRealtime() - loadedAt > EXPIRY_MS;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    void impression() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!impressed && !destroyed && listener != null) {
                    impressed = true;
                    listener.onAdImpression();
                }
            }
        });
    }

    void impressionWhenShown(View view) {
        if (view.isAttachedToWindow()) {
            impression();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                impression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // a view taken off screen before its impression keeps waiting for the next attach
            }
        });
    }

    final View.OnClickListener clicks = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!destroyed && listener != null) {
                listener.onAdClicked();
                listener.onAdOpened();
            }
        }
    };

    final View.OnClickListener closes = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!destroyed && listener != null) {
                listener.onAdClosed();
            }
        }
    };
}
