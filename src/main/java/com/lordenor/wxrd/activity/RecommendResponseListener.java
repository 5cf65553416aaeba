/*
 * Reply listener for RecommendArticleActivity's submit; it turns off the title bar progress on
 * every outcome before anything else.
 */
package com.lordenor.wxrd.activity;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.Map;

/**
 * RecommendArticleActivity's "recommend_article" answer: the progress stops; a taken link shows the
 * server's message and closes the screen, a refused one or a failed request shows "post failed".
 */
class RecommendResponseListener implements HttpManager.ResponseParamsListener {
	private final RecommendArticleActivity activity;

	RecommendResponseListener(RecommendArticleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(boolean success, int code, Map<String, String> params, String body) {
		activity.titleBar.setProgressVisible(false);
		if (success) {
			// The toast text is the "message" entry of the reply params; if that entry is absent,
			// get returns null.
			ToastUtils.showToast(params.get("message"));
			activity.finish();
		} else {
			// A refused reply keeps the screen open, as a transport failure does.
			ToastUtils.showToast(R.string.post_fail);
		}
	}

	@Override
	public void onFail(boolean isNetworkError, Exception e) {
		activity.titleBar.setProgressVisible(false);
		ToastUtils.showToast(R.string.post_fail);
	}
}
