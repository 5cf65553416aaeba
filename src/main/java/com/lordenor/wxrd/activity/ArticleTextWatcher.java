/*
 * Text listener that toggles RecommendArticleActivity's hintView each time the field's text
 * changes.
 */
package com.lordenor.wxrd.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.lordenor.wxrd.listener.SimpleTextWatcher;

/**
 * RecommendArticleActivity: the hint shows while the link field is empty.
 */
class ArticleTextWatcher extends SimpleTextWatcher {
	private final RecommendArticleActivity activity;

	ArticleTextWatcher(RecommendArticleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// TextUtils.isEmpty treats null and zero length alike. GONE, rather than INVISIBLE, also
		// frees the hint's space.
		activity.hintView.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
	}
}
