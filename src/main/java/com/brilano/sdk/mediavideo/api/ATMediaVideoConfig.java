package com.brilano.sdk.mediavideo.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告的可定制型的一些配置参数
 */
public class ATMediaVideoConfig{

	private String settingLanguage;
	private boolean autoPlay = false;

	/**
	 * Default is false<br/>
	 * Whether preloading is enabled.<br/>
	 * <br/>
	 * 是否启用预加载。<br/>
	 */
	private boolean enablePreload = false;

	/**
	 * Default is true<br/>
	 * To set the default sound status of the media ad, true for muted or false for not muted.<br/>
	 * <br/>
	 * 设置媒体视频广告默认的声音状态，true 为静音或 false 为不静音。<br/>
	 */
	private boolean videoMute = true;
	/**
	 * Default is true<br/>
	 * Set the default countdown status of ads，true for not showing countdown or false for showing countdown.<br/>
	 * <br/>
	 * 设置广告默认的倒计时状态，true 为不需要显示倒计时或 false 为需要显示倒计时。<br/>
	 */
	private boolean hideUICountDown = true;

	/**
	 * Default 8000; the setter accepts any int, including zero or negatives, unchecked.
	 */
	private int loadVideoTimeout = 8000;

	private boolean enableDebugMode = false;


	/**
	 * Default is empty<br/>
	 * URL tag params handed to the tracking info of each media video adapter.<br/>
	 */
	private Map<String, String> urlTagParams = new HashMap<>();

	private Map<String, Object> tempLocalExtraMap;

	/**
	 * Private, so configs come only from Builder, and build() always sets tempLocalExtraMap.
	 */
	private ATMediaVideoConfig() {

	}

	public String getSettingLanguage() {
		return settingLanguage;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public boolean isEnablePreload() {
		return enablePreload;
	}

	public boolean isVideoMute() {
		return videoMute;
	}

	public boolean isHideUICountDown() {
		return hideUICountDown;
	}

	public int getLoadVideoTimeout() {
		return loadVideoTimeout;
	}

	public Map<String, String> getUrlTagParams() {
		return urlTagParams;
	}

	public boolean isEnableDebugMode() {
		return enableDebugMode;
	}

	public Map<String, Object> getTempLocalExtraMap() {
		return tempLocalExtraMap;
	}

	/**
	 * 可定制的 ATMediaVideoConfig 创建类
	 */
	public static class Builder {
		private ATMediaVideoConfig mMediaVideoConfig;
		private Map<String, Object> mTempLocalExtraMap;

		/**
		 * Each Builder owns one config and build() returns that same instance, so setters called
		 * after build() change its fields but refresh the extra map only on the next build().
		 */
		public Builder() {
			mMediaVideoConfig = new ATMediaVideoConfig();
			mTempLocalExtraMap = new HashMap<>();
		}

		public Builder setSettingLanguage(String language){
			mMediaVideoConfig.settingLanguage = language;
			return this;
		}

		/**
		 * 设置视频广告是否自动开始播放
		 */
		public Builder setAutoPlay(boolean value) {
			mMediaVideoConfig.autoPlay = value;
			return this;
		}

		/**
		 * 设置是否启用预加载
		 */
		public Builder setEnablePreload(boolean value) {
			mMediaVideoConfig.enablePreload = value;
			return this;
		}

		/**
		 * 设置视频广告静音状态
		 *
		 * @param value true 为静音，false 为有声
		 */
		public Builder setVideoMute(boolean value) {
			mMediaVideoConfig.videoMute = value;
			return this;
		}

		/**
		 * 设置是否隐藏视频的倒计时
		 */
		public Builder setHideUICountDown(boolean value) {
			mMediaVideoConfig.hideUICountDown = value;
			return this;
		}

		/**
		 * 设置加载视频超时时长
		 */
		public Builder setLoadVideoTimeout(int time) {
			mMediaVideoConfig.loadVideoTimeout = time;
			return this;
		}

		public Builder setUrlTagParams(Map<String, String> params){
			// Replaces earlier params; null leaves the map empty.
			mMediaVideoConfig.urlTagParams.clear();
			if(params != null){
				mMediaVideoConfig.urlTagParams.putAll(params);
			}
			return this;
		}

		/**
		 * Set whether debug mode is enabled.
		 * <p>
		 * 设置是否开启调试模式。
		 *
		 * @param enable true 开启
		 */
		public Builder setEnableDebugMode(boolean enable) {
			mMediaVideoConfig.enableDebugMode = enable;
			return this;
		}

		public ATMediaVideoConfig build() {
			// Snapshots every setting into the local extra map that ATMediaVideo merges into each
			// media video adapter's tracking info.
			mTempLocalExtraMap.put("auto_play_ad_breaks", mMediaVideoConfig.autoPlay);

			// A null language is stored as an empty string, so this key never maps to null.
			mTempLocalExtraMap.put("setting_language", mMediaVideoConfig.settingLanguage != null ? mMediaVideoConfig.settingLanguage : "");

			mTempLocalExtraMap.put("enable_preloading", mMediaVideoConfig.enablePreload);
			mTempLocalExtraMap.put("video_mute", mMediaVideoConfig.videoMute);
			mTempLocalExtraMap.put("hide_countdown", mMediaVideoConfig.hideUICountDown);
			mTempLocalExtraMap.put("load_video_timeout", mMediaVideoConfig.loadVideoTimeout);
			mTempLocalExtraMap.put("enable_debug_mode", mMediaVideoConfig.enableDebugMode);

			mMediaVideoConfig.tempLocalExtraMap = mTempLocalExtraMap;
			return mMediaVideoConfig;
		}


	}
}
