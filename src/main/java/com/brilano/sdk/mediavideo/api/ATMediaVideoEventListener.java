package com.brilano.sdk.mediavideo.api;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.AdError;

/**
 * ATMediaVideo delivers these on the main thread, except the load failure raised when no load
 * manager exists, which arrives on the thread that called loadAd.
 */
public interface ATMediaVideoEventListener {
	/**
	 * 媒体视频广告load成功后调用
	 */
	void onMediaVideoAdLoaded();

	/**
	 * 广告组件填充失败
	 *
	 * @param adError
	 */
	void onMediaVideoAdLoadFailed(AdError adError);

	void onMediaVideoAdClick(ATAdInfo entity);

	void onMediaVideoAdResume(ATAdInfo entity);

	void onMediaVideoAdPause(ATAdInfo entity);

	/**
	 * The video starts to play. After it starts playing, you can call the isAdReady method to check whether there is an ad available for playback, or we recommend that you call the loadAd method to load the next ad.
	 * 视频开始播放，在开始播放后，您可以调用 isAdReady() 方法来检查是否有可用于播放的广告，或者我们推荐您调用 loadAd() 方法加载下一个广告。
	 *
	 * @param entity
	 */
	void onMediaVideoAdStart(ATAdInfo entity);

	void onMediaVideoAdEnd(ATAdInfo entity);

	void onMediaVideoAdPlayError(AdError error, ATAdInfo entity);

	/**
	 * User click to skip.
	 * 用户点击跳过
	 *
	 * @param entity
	 */
	void onMediaVideoAdSkiped(ATAdInfo entity);

	void onMediaVideoAdTapped(ATAdInfo entity);

	/**
	 * Player progress
	 * 播放进度回调
	 *
	 * @param progress  percentage
	 * @param totalTime duration
	 */
	void onMediaVideoAdProgress(float progress, double totalTime);
}
