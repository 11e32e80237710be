/*
 * Wraps one media-video placement for the developer. The constructor builds an AdLoadManager, and
 * every public loadAd overload funnels into the private loadAd(int, ATAdRequest), which hands the
 * manager a per-load AdSourceExEventListener along with the load and multiple-loaded listeners.
 * getMediaVideoAd turns a ready AdSource into a MediaVideoAd wired to the inner listeners. Those
 * listeners repost most callbacks to the main thread and read the developer's listener fields only
 * when the Runnable runs, so setters may be called at any time. When playback starts, the next
 * load may be triggered automatically.
 */
package com.brilano.sdk.mediavideo.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.ATAdMultipleLoadedListener;
import com.brilano.sdk.core.api.ATAdRequest;
import com.brilano.sdk.core.api.ATAdRevenueListener;
import com.brilano.sdk.core.api.ATAdSourceStatusListener;
import com.brilano.sdk.core.api.ATAdStatusInfo;
import com.brilano.sdk.core.api.ATRequestingInfo;
import com.brilano.sdk.core.api.ATShowConfig;
import com.brilano.sdk.core.api.AdError;
import com.brilano.sdk.core.api.ErrorCode;
import com.brilano.sdk.core.api.bridge.ATBaseAdAdapter;
import com.brilano.sdk.core.basead.adx.api.ATAdxBidFloorInfo;
import com.brilano.sdk.core.common.LocalExtraManager;
import com.brilano.sdk.core.common.base.AdLoadListener;
import com.brilano.sdk.core.common.base.AdSdkManager;
import com.brilano.sdk.core.common.base.AdSourceExEventListener;
import com.brilano.sdk.core.common.base.TrackingConstants;
import com.brilano.sdk.core.common.model.AdSource;
import com.brilano.sdk.core.common.model.AdTrackingInfo;
import com.brilano.sdk.core.common.track.TrackingReporter;
import com.brilano.sdk.mediavideo.api.videoadplayer.ATVideoAdPlayer;
import com.brilano.sdk.mediavideo.manager.AdLoadManager;
import com.brilano.sdk.mediavideo.unitgroup.api.CustomMediaVideoAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ATMediaVideo {

	private final String TAG = ATMediaVideo.class.getSimpleName();

	/**
	 * Holds only the application context, so the instance never keeps an Activity alive; it is
	 * null when the constructor gets a null context.
	 */
	Context mContext;
	/**
	 * Kept weakly so getContext can prefer a live Activity without leaking it.
	 */
	WeakReference<Activity> mActivityRef;
	String mPlacementId;


	/**
	 * Stays null until setTKExtra is called; load, getAdSource and getAdStatus receive it as it
	 * is, so before that call they get null.
	 */
	Map<String, Object> mTKExtraMap;

	ATVideoAdPlayer mATVideoAdPlayer;
	ATMediaVideoConfig mMediaVideoConfig;
	ATMediaVideoEventListener mListener;
	/**
	 * Attached to every MediaVideoAd. Its two load callbacks are empty because load results reach
	 * the developer through adLoadListener instead.
	 */
	ATMediaVideoEventListener mInnerListener = new ATMediaVideoEventListener() {
		@Override
		public void onMediaVideoAdLoaded() {

		}

		@Override
		public void onMediaVideoAdLoadFailed(AdError error) {

		}

		@Override
		public void onMediaVideoAdClick(ATAdInfo entity) {
			AdSdkManager.getInstance().postToMain(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onMediaVideoAdClick(entity);
					}
				}
			});
		}

		@Override
		public void onMediaVideoAdResume(ATAdInfo entity) {
			AdSdkManager.getInstance().postToMain(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onMediaVideoAdResume(entity);
					}
				}
			});
		}

		@Override
		public void onMediaVideoAdPause(ATAdInfo entity) {
			AdSdkManager.getInstance().postToMain(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onMediaVideoAdPause(entity);
					}
				}
			});
		}

		@Override
		public void onMediaVideoAdStart(ATAdInfo entity) {
			AdSdkManager.getInstance().postToMain(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onMediaVideoAdStart(entity);
					}
				}
			});

			// The start callback is only posted, so this auto-load with source 6 runs first on the
			// calling thread. The developer's onMediaVideoAdStart may therefore run after the next
			// load has begun.
			if (mAdLoadManager != null) {
				if (mAdLoadManager.shouldLoad(null)) {
					//自动加载下一个
					loadAd(6, null);
				}
			}
		}

		@Override
		public void onMediaVideoAdEnd(ATAdInfo entity) {
			AdSdkManager.getInstance().postToMain(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onMediaVideoAdEnd(entity);
					}
				}
			});
		}

		@Override
		public void onMediaVideoAdPlayError(AdError error, ATAdInfo entity) {
			AdSdkManager.getInstance().postToMain(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onMediaVideoAdPlayError(error, entity);
					}
				}
			});
		}

		@Override
		public void onMediaVideoAdSkiped(ATAdInfo entity) {
			AdSdkManager.getInstance().postToMain(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onMediaVideoAdSkiped(entity);
					}
				}
			});
		}

		@Override
		public void onMediaVideoAdTapped(ATAdInfo entity) {
			AdSdkManager.getInstance().postToMain(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onMediaVideoAdTapped(entity);
					}
				}
			});
		}

		@Override
		public void onMediaVideoAdProgress(float progress, double totalTime) {
			AdSdkManager.getInstance().postToMain(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onMediaVideoAdProgress(progress, totalTime);
					}
				}
			});
		}
	};

	ATAdRevenueListener mRevenueListener;

	/**
	 * Forwards revenue events from each MediaVideoAd to the developer on the main thread, reading
	 * mRevenueListener at run time.
	 */
	ATAdRevenueListener mInnerRevenueListener = new ATAdRevenueListener() {
		@Override
		public void onAdRevenuePaid(final ATAdInfo entity) {
			AdSdkManager.getInstance().postToMain(new Runnable() {
				@Override
				public void run() {
					if (mRevenueListener != null) {
						mRevenueListener.onAdRevenuePaid(entity);
					}
				}
			});

		}
	};


	/**
	 * Passed to every load; results of multiple requests are reposted to whatever
	 * mMultipleLoadedListener is set when the Runnable runs.
	 */
	public ATAdMultipleLoadedListener adMultipleLoadedListener = new ATAdMultipleLoadedListener() {
		@Override
		public void onAdMultipleLoaded(
				final ATRequestingInfo requestingInfo) {
			AdSdkManager.getInstance().postToMain(new Runnable() {
				@Override
				public void run() {
					if (mMultipleLoadedListener != null) {
						mMultipleLoadedListener.onAdMultipleLoaded(requestingInfo);
					}
				}
			});
		}
	};


	ATAdMultipleLoadedListener mMultipleLoadedListener;


	OnIMAEventListener mOnIMAEventListener;

	AdLoadManager mAdLoadManager;

	/**
	 * Passed to every manager load and turns its outcome into the developer's onMediaVideoAdLoaded
	 * or onMediaVideoAdLoadFailed on the main thread.
	 */
	AdLoadListener adLoadListener = new AdLoadListener() {

		@Override
		public void onAdLoaded() {
			AdSdkManager.getInstance().postToMain(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onMediaVideoAdLoaded();
					}
				}
			});
		}

		@Override
		public void onAdLoadFail(final AdError atAdErrorInfo) {
			AdSdkManager.getInstance().postToMain(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onMediaVideoAdLoadFailed(atAdErrorInfo);
					}
				}
			});
		}
	};


	/**
	 * With a null config, adapters get null in prepareAdapterLoad, and their tracking info extras
	 * and URL tag params are left untouched.
	 */
	public ATMediaVideo(Context context, String placementId, ATVideoAdPlayer videoAdPlayer) {
		this(context, placementId, videoAdPlayer, null);
	}

	public ATMediaVideo(Context context, String placementId,
						ATVideoAdPlayer videoAdPlayer,
						ATMediaVideoConfig mediaVideoConfig) {
		mContext = context != null ? context.getApplicationContext() : null;
		if(context != null && context instanceof Activity){
			mActivityRef = new WeakReference<Activity>((Activity) context);
		}
		mPlacementId = placementId;
		mATVideoAdPlayer = videoAdPlayer;
		mMediaVideoConfig = mediaVideoConfig;

		// Receives the original context, which may be an Activity. Every caller checks for a null
		// manager: loadAd then reports error 9999 and getAdStatus reports not ready.
		mAdLoadManager = AdLoadManager.create(context, placementId);
	}


	public void setAdListener(ATMediaVideoEventListener videoEventListener) {
		mListener = videoEventListener;
	}

	public void setAdRevenueListener(ATAdRevenueListener revenueListener) {
		mRevenueListener = revenueListener;
	}


	/**
	 * Sets the listener that receives the results of multiple ad requests.
	 *
	 * @param listener of multiple requests result.
	 */
	public void setAdMultipleLoadedListener(ATAdMultipleLoadedListener listener) {
		mMultipleLoadedListener = listener;
	}


	/**
	 * 设置IMA相关的事件监听
	 */

	public void setIMAEventListener(OnIMAEventListener onIMAEventListener) {
		this.mOnIMAEventListener = onIMAEventListener;
	}


	/*****************************************
	 *                 广告加载相关
	 ***************************************/

	public static void entryAdScenario(String placementId, String scenarioId) {
		entryAdScenario(placementId, scenarioId, null);
	}


	/**
	 * Forwards to the SDK with the fixed format value "50" and the optional custom map.
	 */
	public static void entryAdScenario(String placementId, String scenarioId, Map<String, Object> customMap) {
		AdSdkManager.getInstance().entryScenario(placementId, scenarioId, "50", customMap);
	}


	public void loadAd() {
		// The cast picks the ATAdRequest overload; without it, the call would be ambiguous between
		// the two single-argument overloads.
		loadAd((ATAdRequest) null);
	}

	/**
	 * 加载广告
	 *
	 * @param bidFloorInfo 竞价参数
	 */

	@Deprecated
	public void loadAd(ATAdxBidFloorInfo bidFloorInfo) {
		// A request is built only for a non-null bid floor; otherwise null is passed, as with
		// loadAd().
		ATAdRequest atAdRequest = null;

		if(bidFloorInfo != null){
			atAdRequest = new ATAdRequest.Builder()
					.setATAdxBidFloorInfo(bidFloorInfo)
					.build();
		}

		loadAd(0, atAdRequest);
	}

	public void loadAd(ATAdRequest atAdRequest) {
		loadAd(0, atAdRequest);
	}


	/**
	 * loadSource is 0 for developer calls and 6 for the auto-load after a start. The tracking
	 * report is sent even when no manager exists.
	 */
	private void loadAd(int loadSource, ATAdRequest atAdRequest) {
		//Tracking data report for requesting ad loading
		TrackingReporter.report(mPlacementId, TrackingConstants.Keys.FORMAT_MEDIA_VIDEO, TrackingConstants.Keys.LOAD_SOURCE, TrackingConstants.Keys.LOAD_TYPE_NORMAL,
				"", true);
		if (mAdLoadManager != null) {
			mAdLoadManager.load(getContext(), adLoadListener, loadSource, generateAdSourceExEventListener(), adMultipleLoadedListener, mTKExtraMap, atAdRequest);
		} else {
			// This failure is delivered synchronously on the caller's thread, unlike the posted
			// callbacks of adLoadListener.
			ATMediaVideoEventListener listener = mListener;
			if (listener != null) {
				listener.onMediaVideoAdLoadFailed(ErrorCode.getErrorCode("9999", "", "placementId maybe is null"));
			}
		}
	}


	/**
	 * 扩展字段
	 *
	 * @param localMap
	 */
	public void setLocalExtra(Map<String, Object> localMap) {
		// Local extras are stored per placement id, so with an empty id they are logged and
		// dropped.
		if (TextUtils.isEmpty(mPlacementId)) {
			Log.e(TAG, "You must set unit Id first.");
			return;
		}
		LocalExtraManager.getInstance().setLocalExtra(mPlacementId, localMap);
	}

	/**
	 * 设置TK信息
	 *
	 * @param tkMap
	 */
	public void setTKExtra(Map<String, Object> tkMap) {
		// Created lazily; clear then putAll replaces the whole content. A null tkMap, or a null
		// key or value inside it, makes the ConcurrentHashMap throw NullPointerException.
		if (mTKExtraMap == null) {
			mTKExtraMap = new ConcurrentHashMap<>();
		}
		mTKExtraMap.clear();
		mTKExtraMap.putAll(tkMap);
	}

	/**
	 * Affects later getMediaVideoAd calls and adapters prepared in later loads, because both read
	 * the field when they run.
	 */
	public void setATVideoAdPlayer(ATVideoAdPlayer player) {
		this.mATVideoAdPlayer = player;
	}


	public MediaVideoAd getMediaVideoAd() {
		return getMediaVideoAd(null);
	}

	/**
	 * Returns null when there is no manager or no ad source. Each successful call wraps a fresh
	 * MediaVideoAd around the source it obtained.
	 */
	public MediaVideoAd getMediaVideoAd(ATShowConfig config) {
		if (mAdLoadManager != null) {
			AdSource mediaVideoAdData = mAdLoadManager.getAdSource(config, mTKExtraMap);
			if (mediaVideoAdData != null) {
				MediaVideoAd mediaVideoAd = new MediaVideoAd(getContext(), mPlacementId, mediaVideoAdData, mATVideoAdPlayer);
				mediaVideoAd.setMediaVideoEventListener(mInnerListener, mInnerRevenueListener);
				return mediaVideoAd;
			}
		}
		return null;
	}


	public boolean isAdReady() {
		ATAdStatusInfo statusInfo = getAdStatus();
		// A null status means the SDK init check failed; false is returned without a tracking
		// report.
		if (statusInfo == null) {
			return false;
		}
		boolean isReady = statusInfo.isReady();
		//Tracking data report for checking if ad is ready
		TrackingReporter.reportStatus(mPlacementId, TrackingConstants.Keys.FORMAT_MEDIA_VIDEO, TrackingConstants.Keys.READY_ACTION, String.valueOf(isReady), "");
		return isReady;
	}

	public ATAdStatusInfo checkAdStatus() {
		// May be null; String.valueOf then reports the text "null".
		ATAdStatusInfo memoryStatusInfo = getAdStatus();
		//Tracking data report for checking ad status
		TrackingReporter.reportStatus(mPlacementId, TrackingConstants.Keys.FORMAT_MEDIA_VIDEO, TrackingConstants.Keys.STATUS_ACTION, String.valueOf(memoryStatusInfo), "");
		return memoryStatusInfo;
	}


	/**
	 * Returns the status of the current ad，such as whether it has been loaded, whether it is ready...
	 *
	 * @return ATAdStatusInfo Current ad status
	 */
	private ATAdStatusInfo getAdStatus() {
		//sdk init check
		if (AdSdkManager.getInstance().getSdkContext() == null || TextUtils.isEmpty(AdSdkManager.getInstance().getAppId()) || TextUtils.isEmpty(AdSdkManager.getInstance().getAppKey())) {
			// The SDK counts as uninitialised when its context, app id or app key is missing.
			Log.e(TAG, "SDK init error!");
			return null;
		}

		if (mAdLoadManager == null) {
			Log.e(TAG, "PlacementId is empty!");
			// Not ready and not loading, so callers see a plain "no ad" state.
			return new ATAdStatusInfo(false, false, null);
		}
		// Uses the application context, not getContext, so status checks never depend on the
		// Activity.
		return mAdLoadManager.getAdStatus(mContext, mTKExtraMap);
	}


	/**
	 * Returns the cached ads that are still within the cache time.
	 */
	public List<ATAdInfo> checkValidAdCaches() {
		if (mAdLoadManager != null) {
			return mAdLoadManager.getValidAdCaches(getContext());
		}

		// Null rather than an empty list when there is no manager.
		return null;
	}

	private Context getContext() {
		// For example, if the construction Activity has been collected, the reference yields null
		// and the application context is returned.
		Context context = mActivityRef != null ? mActivityRef.get() : null;
		return context != null ? context : mContext;
	}


	/**
	 * Read when each load builds its ex-event listener, so it must be set before loadAd to apply
	 * to that load.
	 */
	ATAdSourceStatusListener mDeveloperStatusListener;

	/**
	 * 开发者设置的广告源回调
	 *
	 * @param listener
	 */
	public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
		mDeveloperStatusListener = listener;
	}

	/**
	 * A new listener per load; fields are read when the adapter calls back, not when this method
	 * runs.
	 */
	private AdSourceExEventListener generateAdSourceExEventListener() {
		AdSourceExEventListener adSourceExEventListener = new AdSourceExEventListener() {
			@Override
			public void onPrepareAdapterLoad(ATBaseAdAdapter adapter) {
				// Only CustomMediaVideoAdapter instances get the player, config and IMA listener
				// as they stand at adapter load time.
				if (adapter != null && adapter instanceof CustomMediaVideoAdapter) {
					((CustomMediaVideoAdapter) adapter).prepareAdapterLoad(mATVideoAdPlayer, mMediaVideoConfig, mOnIMAEventListener);
					AdTrackingInfo trackingInfo = adapter.getTrackingInfo();
					if(mMediaVideoConfig != null && trackingInfo != null){
						// With existing adapter extras, putAll adds the config's entries and
						// overwrites equal keys: adapter {video_mute=false, x=1} plus config
						// {video_mute=true} gives video_mute=true and keeps x=1.
						Map<String, Object> copyServiceExtraMap = trackingInfo.getLocalExtra();
						if(copyServiceExtraMap != null){
							if(mMediaVideoConfig.getTempLocalExtraMap() != null){
								copyServiceExtraMap.putAll(mMediaVideoConfig.getTempLocalExtraMap());
							}
						}else{
							if(mMediaVideoConfig.getTempLocalExtraMap() != null){
								// Without adapter extras, the config's own temp map is used
								// directly.
								copyServiceExtraMap = mMediaVideoConfig.getTempLocalExtraMap();
							}
						}
						trackingInfo.setLocalExtra(copyServiceExtraMap);

						// Set whenever a config exists, even when its params map is empty.
						trackingInfo.setUrlTagParams(mMediaVideoConfig.getUrlTagParams());
					}
				}
			}
		};

		// The status listener is attached only when the developer has set one.
		if (mDeveloperStatusListener != null) {
			adSourceExEventListener.setAdSourceStatusListener(mDeveloperStatusListener);
		}
		return adSourceExEventListener;
	}
}
