/*
 * Singleton that relays offline caching progress to at most one listener. Calls made while no
 * listener is set are dropped, and setting a listener replaces the previous one.
 */
package com.lordenor.wxrd.service;

public class OfflineRateManager {

	private static OfflineRateManager rateManager;
	private OfflineListener listener;

	private OfflineRateManager() {

	}

	public static OfflineRateManager getInstance() {
		if (rateManager == null) {
			synchronized (OfflineRateManager.class) {
				if (rateManager == null) {
					rateManager = new OfflineRateManager();
				}
			}
		}
		return rateManager;
	}

	public void onComplete() {
		if (listener != null) {
			listener.onComplate();
		}
	}

	public void onRate(int position, String catName) {
		if (listener != null) {
			listener.onCache(position, catName);
		}
	}

	public void setOfflineListener(OfflineListener listener) {
		this.listener = listener;
	}

	public interface OfflineListener {

		void onComplate();

		void onCache(int position, String catName);
	}

}
