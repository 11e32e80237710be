/*
 * Gives each placement a stable pair of callback objects that loaders and mediation adapters can
 * keep for their whole life, while the listeners behind them can be swapped or cleared at any
 * time. Each forwarding method reads the volatile field once into a local, checks it for null and
 * calls that same object. A listener replaced or cleared mid-call therefore neither causes a null
 * dereference nor splits one event across two listeners. Events that arrive while no listener is
 * set are dropped, not queued.
 */
package com.velvatra.core.manager;

import com.velvatra.core.ad.AdHolder;
import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCError;
import com.velvatra.core.api.MCReward;
import com.velvatra.core.callback.AdLoadListener;
import com.velvatra.core.listener.AdShowListener;

/**
 * 一个广告位的回调入口: 加载器(BaseLoader)与渠道适配器只持有这里的转发对象, 转发给广告位当前的监听
 */
public class AdCacheEntry {
    /**
     * volatile, so a listener set on one thread is seen by forwarders running on another.
     */
    public volatile AdLoadListener loadListener;
    public volatile com.velvatra.core.show.AdShowListener showListener;

    /**
     * Final and created once, so getLoadCallback always returns the same object across listener
     * changes.
     */
    public final AdLoadListener loadCallback = new AdLoadListener() {
        @Override
        public void onAdReady(AdHolder adHolder, boolean isFinished) {
            AdLoadListener listener = loadListener;
            if (listener != null) {
                listener.onAdReady(adHolder, isFinished);
            }
        }

        @Override
        public void onAdLoaded(AdHolder adHolder, boolean isFinished) {
            AdLoadListener listener = loadListener;
            if (listener != null) {
                listener.onAdLoaded(adHolder, isFinished);
            }
        }

        @Override
        public void onAdLoadFailed(MCAdapterError error, boolean isFinished) {
            AdLoadListener listener = loadListener;
            if (listener != null) {
                listener.onAdLoadFailed(error, isFinished);
            }
        }

        @Override
        public void onAdLoadError(MCError error) {
            AdLoadListener listener = loadListener;
            if (listener != null) {
                listener.onAdLoadError(error);
            }
        }

        @Override
        public void onAdLoadFinished() {
            AdLoadListener listener = loadListener;
            if (listener != null) {
                listener.onAdLoadFinished();
            }
        }
    };

    /**
     * Implements the adapter-side listener type and forwards to the placement-side type of the
     * same simple name; the fully qualified name tells the two apart.
     */
    public final AdShowListener showCallback = new AdShowListener() {
        @Override
        public void onAdShow(MCAdInfo adInfo) {
            com.velvatra.core.show.AdShowListener listener = showListener;
            if (listener != null) {
                listener.onAdShow(adInfo);
            }
        }

        @Override
        public void onAdDisplayFailed(MCAdInfo adInfo, MCAdapterError error) {
            com.velvatra.core.show.AdShowListener listener = showListener;
            if (listener != null) {
                listener.onAdDisplayFailed(adInfo, error);
            }
        }

        @Override
        public void onAdClick(MCAdInfo adInfo) {
            com.velvatra.core.show.AdShowListener listener = showListener;
            if (listener != null) {
                // onAdClick is delivered as onAdClicked, and onAdReward below is delivered as
                // onAdRewarded; the other show events keep their names.
                listener.onAdClicked(adInfo);
            }
        }

        @Override
        public void onAdClose(MCAdInfo adInfo) {
            com.velvatra.core.show.AdShowListener listener = showListener;
            if (listener != null) {
                listener.onAdClose(adInfo);
            }
        }

        @Override
        public void onAdReward(MCAdInfo adInfo, MCReward reward) {
            com.velvatra.core.show.AdShowListener listener = showListener;
            if (listener != null) {
                listener.onAdRewarded(adInfo, reward);
            }
        }

        @Override
        public void onAdRewardFailed(MCAdInfo adInfo) {
            com.velvatra.core.show.AdShowListener listener = showListener;
            if (listener != null) {
                listener.onAdRewardFailed(adInfo);
            }
        }

        @Override
        public void onAdVideoStart(MCAdInfo adInfo) {
            com.velvatra.core.show.AdShowListener listener = showListener;
            if (listener != null) {
                listener.onAdVideoStart(adInfo);
            }
        }

        @Override
        public void onAdVideoEnd(MCAdInfo adInfo) {
            com.velvatra.core.show.AdShowListener listener = showListener;
            if (listener != null) {
                listener.onAdVideoEnd(adInfo);
            }
        }

        @Override
        public void onAdRevenuePaid(MCAdInfo adInfo) {
            com.velvatra.core.show.AdShowListener listener = showListener;
            if (listener != null) {
                listener.onAdRevenuePaid(adInfo);
            }
        }

        @Override
        public void onAdExpanded(MCAdInfo adInfo) {
            com.velvatra.core.show.AdShowListener listener = showListener;
            if (listener != null) {
                listener.onAdExpanded(adInfo);
            }
        }

        @Override
        public void onAdCollapsed(MCAdInfo adInfo) {
            com.velvatra.core.show.AdShowListener listener = showListener;
            if (listener != null) {
                listener.onAdCollapsed(adInfo);
            }
        }
    };

    /**
     * Passing null stops delivery of load events until a new listener is set.
     */
    public void setLoadListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public AdLoadListener getLoadCallback() {
        return loadCallback;
    }

    /**
     * Passing null stops delivery of show events until a new listener is set.
     */
    public void setShowListener(com.velvatra.core.show.AdShowListener showListener) {
        this.showListener = showListener;
    }

    public AdShowListener getShowCallback() {
        return showCallback;
    }
}
