/*
 * Screen where the user enters an article text or link and submits it with the "recommend_article"
 * request. When it is started by a text/plain ACTION_SEND share, the shared text fills the field;
 * any other shared type shows a toast and finishes. The title bar supplies back and submit
 * buttons, and submitting shows the title bar progress before the request goes out.
 */
package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.TitleBar;

/**
 * 推荐文章
 * 
 * 
 */
public class RecommendArticleActivity extends Activity {

	@ID(id = R.id.input_article_url)
	private EditText contentEdit;
	@ID(id = R.id.textview)
	TextView hintView;
	@ID(id = R.id.titlebar_container)
	TitleBar titleBar;

	/**
	 * This is set only for a text/plain ACTION_SEND intent and stays null for other launches.
	 */
	private String sharedText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_article);
		ViewHelper.init(this);
		final Intent intent = getIntent();
		final String action = intent.getAction();
		final String type = intent.getType();
		// A launch without ACTION_SEND or without a type skips this block and starts with an empty
		// field.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
			} else {
				ToastUtils.showToast(R.string.share_type_unsupported);
				finish();
			}
		}
		titleBar.setBackListener(v -> onCancelClick(v));
		titleBar.addTextButton(R.id.menu_submit, R.string.submit, v -> onSubmitClick(v));
		contentEdit.addTextChangedListener(new ArticleTextWatcher(this));
		if (!TextUtils.isEmpty(sharedText)) {
			contentEdit.setText(sharedText);
			// The caret is placed after the prefilled text.
			contentEdit.setSelection(sharedText.length());
		}
		// The keyboard is hidden 200 ms after creation instead of at once.
		contentEdit.postDelayed(() -> hideKeyboard(), 200L);
	}

	final void onCancelClick(View view) {
		finish();
	}

	final void onSubmitClick(View view) {
		submitArticle();
	}

	final void hideKeyboard() {
		InputMethodUtils.hideSoftInputFromActivity(this);
	}

	/** 提交推荐文章 */
	private void submitArticle() {
		titleBar.setProgressVisible(true);
		// The field's current text is sent as is, and RecommendResponseListener receives the
		// answer.
		HttpManager.requestWithParams(this, "recommend_article",
				new RecommendResponseListener(this), contentEdit.getText()
						.toString());
	}
}
