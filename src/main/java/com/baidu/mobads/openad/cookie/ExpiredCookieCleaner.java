/*
 * Removes expired cookies from the shared webkit CookieManager, logging any exception instead of
 * letting it escape the running thread.
 */
package com.baidu.mobads.openad.cookie;

import android.webkit.CookieManager;

import com.baidu.mobads.util.BitmapDecoderFactory;

final class ExpiredCookieCleaner implements Runnable {

	@Override
	public void run() {
		try {
			CookieManager.getInstance().removeExpiredCookie();
		} catch (Exception e) {
			BitmapDecoderFactory.getInstance().getLogger().e(e);
		}
	}

}
