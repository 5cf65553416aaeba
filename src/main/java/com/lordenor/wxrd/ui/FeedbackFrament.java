/*
 * Runs a feedback conversation screen. Earlier messages load page by page from "feed_back_list"
 * using the page counter mCount. The first page is placed below a locally built welcome message,
 * and each pull-down adds one more page. Text from the editor, or an image picked from the
 * gallery, is sent through submit to "feed_back". The returned items are appended to the same
 * adapter, and the list is scrolled to its end. mCount, isInit and mAdapter are shared between
 * these paths, and onActivityCreated must set them up before any request.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.listener.SimpleTextWatcher;
import com.lordenor.wxrd.bean.FeedBackMessage;
import com.lordenor.wxrd.list.adapter.FeedBackAdapter;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.BitmapUtils;
import com.lordenor.wxrd.util.DateUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.TextUtil;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 反馈
 */
@ViewClick(ids = R.id.fl_background)
public class FeedbackFrament extends MyFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Used as the anchor for the "no more messages" crouton, which is shown against R.id.fv.
	 */
	@ID(id = R.id.fv)
	private FrameView mFrameView;

	@ID(id = R.id.mTitleBar)
	TitleBar mTitleBar;
	@ID(id = R.id.prv)
	PullToRefreshListView mListView;

	@ID(id = R.id.et_editor)
	EditText mEditor;
	/**
	 * Taps on it reach onClick's tv_send case, which submits the editor text.
	 */
	@ID(id = R.id.tv_send, click = true)
	TextView mTextSend;

	/**
	 * Page number sent with each list request. It starts at 1 in onActivityCreated and rises only
	 * after a non-empty page. An empty page is therefore asked for again on the next pull: after
	 * pages 1 and 2 load, it is 3.
	 */
	int mCount;
	/**
	 * Stays false until the first non-empty page arrives, and chooses addFirstPage over
	 * addNextPage.
	 */
	boolean isInit;

	private static final int PHOTO_REQUEST_GALLERY = 1;

	FeedBackAdapter mAdapter;


	/**
	 * File path of the last picked image; openAlbum clears it before a new pick.
	 */
	private String mPath;

	boolean isSign;

	/**
	 * Requests page mCount while the title bar spinner runs. Failure only stops the spinner and
	 * the pull indicator.
	 */
	private void addFeedBackMessages() {
		mTitleBar.setProgressVisible(true);
		HttpManager
				.requestWithListener(null, "feed_back_list",
						new HttpManager.ResponseListener() {

							@Override
							public void onFail(boolean isRequesting, Exception ex) {
								mTitleBar.setProgressVisible(false);
								mListView.onRefreshComplete();
							}

							@Override
							public void onSuccess2(boolean success,
									int statusCode, String content) {
								mTitleBar.setProgressVisible(false);
								if (success) {
									ArrayList<FeedBackMessage> feedBackList = JsonUtils
											.parseList(content, FeedBackMessage.class);
									// A detached fragment or an empty page only shows the crouton
									// and leaves mCount unchanged.
									if (getActivity() == null
											|| feedBackList == null
											|| feedBackList.isEmpty()) {
										PromptUtils.showCroutonWithId(getActivity(),
												App.getStr(R.string.no_more_messages),
												R.id.fv);
									} else {
										mCount++;
										// The first page is followed by selecting the last row so
										// the newest messages are in view. Later pages are added
										// without moving the selection.
										if (!isInit) {
											isInit = true;
											mAdapter.addFirstPage(feedBackList);
											((ListView) mListView
													.getRefreshableView())
													.setSelection(mAdapter
															.getCount());

										} else {
											mAdapter.addNextPage(feedBackList);
										}

									}
								}
								// Ends the pull indicator whether the page had messages or not,
								// and also when the server refused the request.
								mListView.onRefreshComplete();

							}
						}, mCount);
	}

	public static Fragment instance() {
		FeedbackFrament fragment = new FeedbackFrament();
		return fragment;
	}

	/**
	 * 打开相册
	 */
	private void openAlbum() {
		mPath = null;
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * Type "1" means text only and "2" means an image. The two callers pass either text with no
	 * file or no text with a file. The file array is built only when a file is given.
	 */
	private void submit(final String feedback, File file) {
		mTitleBar.setProgressVisible(true);
		HttpManager.requestWithFiles(this, "feed_back", new HttpManager.ResponseParamsListener() {

			@Override
			public void onSuccess(boolean ok, int code, Map<String, String> result, String body) {
				mTitleBar.setProgressVisible(false);
				// A null result map leaves the editor untouched. Any other result clears it,
				// whether the send succeeded or not.
				if (getActivity() == null || result == null) {
					return;
				}
				mEditor.setText(null);
				// Boolean.valueOf is true only for "true" in any case; null or other text counts
				// as failure.
				Boolean success = Boolean.valueOf(result.get("success"));
				String message = result.get("message");
				if (success) {
					int score = JsonUtils.toInt(result.get("score"));
					// A positive score posts InitUserDataEvent and shows it, so the user data
					// reloads; a score of 0 shows nothing.
					if (score > 0) {
						BusProvider.post(new InitUserDataEvent());
						ToastUtils.showInfoPrompt(App.getStr(R.string.review_success, Integer.valueOf(score)));
					}
					// The sent items come back in the reply and are appended, then the list
					// scrolls to its last row.
					mAdapter.addItems(JsonUtils.parseList(result.get("items"), FeedBackMessage.class));
					((ListView) mListView.getRefreshableView())
							.setSelection(mAdapter.getCount());
				} else if (!TextUtils.isEmpty(message)) {
					ToastUtils.showToast(message);
				}
			}

			@Override
			public void onFail(boolean isNetworkError, Exception e) {
				mTitleBar.setProgressVisible(false);
			}
		}, new Object[]{file == null ? "1" : "2", feedback}, file == null ? null : new File[]{file});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feedback_list, container,
				false);
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reset before the first request so loading always begins at page 1.
		mCount = 1;
		// The window resizes when the keyboard opens, so the editor and the end of the list stay
		// visible.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mTitleBar.setBackListener(this);
		mEditor.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Sending needs at least 3 characters: "ab" keeps it disabled and "abc" enables
				// it.
				mTextSend.setEnabled(s.length() > 2);
			}
		});
		mListView.setOnRefreshListener(this);
		// The footer is hidden and onPullUpToRefresh does nothing, so older pages come only from
		// pulling down.
		mListView.setFooterShown(false);
		ArrayList<FeedBackMessage> contents = new ArrayList<FeedBackMessage>();
		// The local welcome entry is stamped with the current time and keeps the list from being
		// empty before the server answers.
		FeedBackMessage content2 = new FeedBackMessage(DateUtils.format(
				"yyyy-MM-dd HH:mm", System.currentTimeMillis()), App.getStr(R.string.welcome),
				App.getStr(R.string.welcome_content), App.getStr(R.string.welcome_notice));
		contents.add(content2);
		mListView.setAdapter(mAdapter = new FeedBackAdapter(getActivity(),
				contents));
		mAdapter.setOnFeedItemClickListener(new FeedBackAdapter.OnFeedItemClickListener() {

			@Override
			public void onTextClick(String text) {
				TextUtil.copyTextWithMessage(text, App.getStr(R.string.copy_result));

			}

			@Override
			public void onImageClick(String[] arys, int position) {

				// The image viewer gets all image urls of the item and the tapped index, with
				// "show" set to false.
				Bundle bundle = new Bundle();
				bundle.putStringArray("urls", arys);
				bundle.putInt("position", position);
				bundle.putBoolean("show", false);
				MoreActivity.startWithFragmentClass(getActivity(), ShowWebImageFragment.class, bundle);
			}
		});

		addFeedBackMessages();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null data is ignored. Otherwise the picked image is sent at once with no text, or a
		// toast appears if no file path can be resolved.
		if (PHOTO_REQUEST_GALLERY == requestCode && data != null) {
			// 匹配图片
			mPath = BitmapUtils.getFilePath(
					data.getData());
			if (!TextUtils.isEmpty(mPath)) {
				submit(null, new File(mPath));
			}
			else
				ToastUtils.showToast(R.string.match_image_failure);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_back:
			getActivity().finish();
			break;
		case R.id.tv_send:
			submit(mEditor.getText().toString(), null);
			break;
		case R.id.fl_background:
			openAlbum();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance() sets no arguments, so the bundle may be null and isSign then stays false.
		Bundle bundle = getArguments();
		if(bundle!=null)
		isSign = bundle.getBoolean("sign");
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With HttpManager.isNetworkAvailable() false no request is made. The indicator is ended through post so it closes
		// after this callback returns.
		if (HttpManager.isNetworkAvailable())
			addFeedBackMessages();
		else {
			mListView.post(new Runnable() {

				@Override
				public void run() {
					mListView.onRefreshComplete();
				}
			});
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}
