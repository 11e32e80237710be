/*
 * Wraps one filled ad source so it can be played in the app's own video player. start() hands the
 * player to the network adapter. The adapter reports player events back through a callback, which
 * turns them into calls on the event listener. Both listeners are called directly, so
 * setMediaVideoEventListener has to run before start().
 */
package com.brilano.sdk.mediavideo.api;

import android.content.Context;
import android.util.Log;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.ATAdRevenueListener;
import com.brilano.sdk.core.api.ErrorCode;
import com.brilano.sdk.core.common.model.AdSource;
import com.brilano.sdk.mediavideo.api.videoadplayer.ATVideoAdPlayer;
import com.brilano.sdk.mediavideo.unitgroup.api.CustomMediaVideoAdapter;

/**
 * 一个可播放的媒体视频广告，通过开发者的播放器播放
 */
public class MediaVideoAd {

	private final String TAG = MediaVideoAd.class.getSimpleName();

	private final String mPlacementId;
	private final AdSource mAdSource;
	private final ATVideoAdPlayer mATVideoAdPlayer;
	private ATMediaVideoEventListener mEventListener;
	private ATAdRevenueListener mRevenueListener;
	/**
	 * Set by the first start(); later calls only log, so an ad plays at most once.
	 */
	private boolean mStarted;

	MediaVideoAd(Context context, String placementId, AdSource adSource, ATVideoAdPlayer videoAdPlayer) {
		mPlacementId = placementId;
		mAdSource = adSource;
		mATVideoAdPlayer = videoAdPlayer;
	}

	void setMediaVideoEventListener(ATMediaVideoEventListener eventListener, ATAdRevenueListener revenueListener) {
		mEventListener = eventListener;
		mRevenueListener = revenueListener;
	}

	/**
	 * 通过播放器播放广告，每个广告只能播放一次
	 */
	public void start() {
		if (mStarted) {
			Log.e(TAG, mPlacementId + ": the ad has been started already.");
			return;
		}
		mStarted = true;
		final ATAdInfo adInfo = mAdSource.getAdInfo();
		((CustomMediaVideoAdapter) mAdSource.getAdapter()).startAd(mATVideoAdPlayer, new ATVideoAdPlayer.Callback() {
			@Override
			public void onEvent(String event) {
				switch (event) {
					case START:
						// Revenue is reported on START, before the start event, so an impression
						// counts once playback begins.
						mRevenueListener.onAdRevenuePaid(adInfo);
						mEventListener.onMediaVideoAdStart(adInfo);
						break;
					case PAUSE:
						mEventListener.onMediaVideoAdPause(adInfo);
						break;
					case RESUME:
						mEventListener.onMediaVideoAdResume(adInfo);
						break;
					case END:
						mEventListener.onMediaVideoAdEnd(adInfo);
						break;
					case SKIP:
						mEventListener.onMediaVideoAdSkiped(adInfo);
						break;
					case CLICK:
						mEventListener.onMediaVideoAdClick(adInfo);
						break;
					case TAP:
						mEventListener.onMediaVideoAdTapped(adInfo);
						break;
					default:
						// Unknown event names are logged and not forwarded.
						Log.e(TAG, mPlacementId + ": unknown player event " + event);
						break;
				}
			}

			@Override
			public void onProgress(float progress, double totalTime) {
				mEventListener.onMediaVideoAdProgress(progress, totalTime);
			}

			@Override
			public void onError(String message) {
				// A player error becomes an adapterInnerError carrying the player's message and an
				// empty platform code.
				mEventListener.onMediaVideoAdPlayError(ErrorCode.getErrorCode(ErrorCode.adapterInnerError, "", message), adInfo);
			}
		});
	}
}
