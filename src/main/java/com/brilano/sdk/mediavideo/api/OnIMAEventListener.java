package com.brilano.sdk.mediavideo.api;

/**
 * IMA 广告事件监听
 */
public interface OnIMAEventListener {
	/**
	 * @param event IMA event type, e.g. loaded, start, click, end
	 */
	void onIMAEvent(String event);
}
