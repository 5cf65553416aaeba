/*
 * Shows a comment editor with a text button in the title bar, a set of icon pairs, a share image
 * and a live character counter. onCreateView inflates the layout and binds the @ID fields.
 * onActivityCreated then configures the title bar, fills the icon views and attaches a watcher
 * that rewrites the counter on every text change. onClick acts only on the back button, which
 * finishes the activity; any other view id falls to the default case and does nothing.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.listener.SimpleTextWatcher;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.widget.FixedGridLayout;
import com.lordenor.wxrd.widget.ReviewView;
import com.lordenor.wxrd.widget.TitleBar;

/**
 * 文章评论
 */
public class ReviewNumberFragment extends MyFragment implements
		android.view.View.OnClickListener {
	private static final int POST_ITEM = 1;
	private static final int MIN_LENGTH = 10;

	@ID(id = R.id.titlebar_container)
	private TitleBar mTitleBar;
	@ID(id = R.id.review_number_current_news_info)
	private ReviewView mReviewInfo;
	@ID(id = R.id.review_number_editor_info)
	private EditText mReviewEditor;
	@ID(id = R.id.review_number_editor_text_count)
	TextView mTextCount;
	@ID(id = R.id.share_to_wx_check)
	private CheckBox mShareCheck;
	@ID(id = R.id.fix_grid_layout)
	private FixedGridLayout fixShareLayout;

	public static Fragment instance() {
		return new ReviewNumberFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mTitleBar.setBackListener(this);
		// addTextButton returns the created TextView, which is then recolored to the review title
		// color.
		TextView tv = mTitleBar.addTextButton(POST_ITEM, R.string.review_number_text,
				this);
		tv.setTextColor(App.getResourcesColor(R.color.title_bar_review_color));

		mReviewInfo.addIcon(2130837601, 2130837602);
		mReviewInfo.addIcon(2130837656, 2130837657);
		mReviewInfo.addIcon(2130837634, 2130837649);
		mReviewInfo.addIcon(2130837554, 2130837555);
		mReviewInfo.addIcon(2130837549, 2130837550);
		fixShareLayout.addImage(2130837730);
		// The counter starts at 0 before any text is typed, so the hint is filled in even when the
		// editor is empty.
		mTextCount.setText(App.getResString(R.string.review_number_hint, 0));
		mReviewEditor.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The watcher uses the full length after the change, not count. Typing "hello"
				// shows 5, and deleting one character then shows 4.
				mTextCount.setText(App.getResString(R.string.review_number_hint,
						s.length()));
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_layout: // 后退返回
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.review_number_fragment, container,
				false);
		// The fields are bound here, before onActivityCreated uses them.
		ViewHelper.init(this, root);
		return root;
	}
}
