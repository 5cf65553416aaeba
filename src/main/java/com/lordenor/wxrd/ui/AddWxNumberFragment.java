/*
 * Screen for entering an account number. It takes an optional prefilled word from the arguments,
 * binds annotated views after inflation, and keeps the next button and clear icon in step with the
 * text. Tapping next sends the text as an add_account request and shows progress. On a usable
 * response it opens the search result screen with the parsed items, then finishes this activity.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.MethodClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.listener.SimpleTextWatcher;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.TitleBar;

import java.util.ArrayList;

public class AddWxNumberFragment extends MyFragment {
	@ID(id = R.id.title_bar)
	TitleBar mTitleBar;

	@ID(id = R.id.et_wx_number)
	private EditText mEditor;

	@ID(id = R.id.v_clear)
	View mClearView;

	@ID(id = R.id.tv_next_step)
	TextView mNextStep;

	private String mWrod;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Read here so the word is ready when onActivityCreated prefills the editor.
			mWrod = getArguments().getString("word");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.frag_add_wx_number, container, false);
		// Fills the @ID fields and binds @MethodClick handlers from the inflated layout;
		// onActivityCreated relies on these fields.
		ViewHelper.init(this, content);
		return content;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTitleBar.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
		// Registered before setText so the prefilled word also enables next and shows the clear
		// icon.
		mEditor.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mNextStep.setEnabled(!TextUtils.isEmpty(s));
				mClearView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
			}
		});
		mEditor.setText(mWrod);
		if (!TextUtils.isEmpty(mWrod)) {
			// Places the cursor after the prefilled word, e.g. at 5 for a five-character word.
			mEditor.setSelection(mWrod.length());
		}
		// Toggles the keyboard 200 ms later; if the fragment has lost its activity by then,
		// nothing happens.
		mEditor.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					InputMethodUtils.toggleSoftInput(getActivity());
				}
			}
		}, 200);
		mClearView.setOnClickListener(v -> {
			// Clearing triggers the watcher, which hides the clear icon.
			mEditor.setText(null);
			mNextStep.setEnabled(false);
		});
	}

	@MethodClick(ids = { R.id.tv_next_step })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next_step:
			mTitleBar.setProgressVisible(true);
			HttpManager.requestWithListener(this, "add_account", new HttpManager.ResponseListener() {

				@Override
				public void onSuccess2(boolean cache, int from, String response) {
					// Results are used only when cache is true; a refusal ends the loading
					// indicator with a failure message.
					if (getActivity() != null) {
						if (cache) {
							mTitleBar.setProgressVisible(false);
							// Parses the response as a list of SubscribeItem and passes it to the
							// result screen under the key items.
							JsonUtils.parseArray(response, SubscribeItem.class, o -> {
								ArrayList<SubscribeItem> items = o;
								Bundle args = new Bundle();
								args.putParcelableArrayList("items", items);
								MoreActivity.startWithFragmentClass(getActivity(), SearchNumberResultFragment.class, args);
								getActivity().finish();
							});
						} else {
							mTitleBar.setProgressVisible(false);
							ToastUtils.showToast(R.string.add_account_fail);
						}
					}
				}

				@Override
				public void onFail(boolean cache, Exception error) {
					// A failed request only hides the progress indicator, with no message.
					mTitleBar.setProgressVisible(false);
				}
			}, mEditor.getText().toString());
			break;
		}
	}
}
