/*
 * A feedback chat screen. It seeds the list with a local welcome message, then pages older server
 * messages in through RxHttp.callItems on "feed_back_list", using a page counter that grows after
 * each successful load. Text (enabled above two characters) or a picked gallery image is sent
 * through "feed_back". On success the editor is cleared, the returned items are appended, and a
 * positive score posts InitUserDataEvent. The failure callbacks are keyed on HttpException codes,
 * and a no-network dialog can resend the same text or file.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.SystemBar;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.FeedBackMessage;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.list.adapter.FeedBackAdapter;
import com.lordenor.wxrd.listener.SimpleTextWatcher;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.BitmapUtils;
import com.lordenor.wxrd.util.DateUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.TextUtil;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView.InternalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import rx.functions.Action3;

/**
 * The add-image view listed in ViewClick has its click handled by the iv_feedback_add case in
 * onClick.
 */
@SystemBar(show = false)
@ViewClick(ids = R.id.iv_feedback_add)
public class FeedbackFragment extends TitleBarFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<InternalListView> {

    /**
     * Request code sent to the gallery picker and matched in onActivityResult to recognise its
     * result.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * Used both as the id of the title bar text button and as an onClick case, so it must not
     * equal any other id that onClick handles.
     */
    private static final int MENU_PROBLEM = 2;

    private TitleBar titleBar;
    @ID(id = R.id.fv_frame)
    private FrameView frameView;
    @ID(id = R.id.lv_list)
    private PullToRefreshListView listView;
    @ID(id = R.id.et_message_editor)
    private EditText messageEditor;
    @ID(click = true, id = R.id.tv_message_send)
    private TextView sendButton;

    private FeedBackAdapter adapter;
    /**
     * 1-based page number sent with each list request; it is reset to 1 in onActivityCreated and
     * incremented after every successful load, so the next pull-up asks for the following page.
     */
    private int page;
    /**
     * Separates the first batch, which goes through addFirstPage and scrolls to the end, from
     * later batches that go through addNextPage.
     */
    private boolean firstPageLoaded;

    /**
     * 所选图片的文件路径
     */
    private String imagePath;

    public static Fragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View createContent(Context context, LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.fragment_feedback, container, false);
        // Fills the @ID fields from the inflated view; onActivityCreated dereferences
        // messageEditor, listView and sendButton, so this must run first.
        ViewHelper.init(this, mContentView);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        page = 1;
        // Keeps the keyboard hidden on entry and pans the window, instead of resizing it, when the
        // keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        titleBar = getTitleBar();
        titleBar.setBackListener(this);
        titleBar.setTitle(R.string.feedback_prize);
        titleBar.addTextButton(MENU_PROBLEM, R.string.common_problem, this);
        messageEditor.addTextChangedListener(new SimpleTextWatcher() {
                                                 @Override
                                                 public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                     // Send is enabled only for three or more characters:
                                                     // "ok" leaves it disabled, "okay" enables it.
                                                     sendButton.setEnabled(s.length() > 2);
                                                 }
                                             }
        );
        // With ALWAYS_SCROLL the list jumps to the bottom whenever items are added, so new
        // messages stay in view.
        listView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setOnRefreshListener(this);
        listView.setFooterShown(false);
        ArrayList<FeedBackMessage> data = new ArrayList<FeedBackMessage>();
        // A locally built team message stamped with the current time, present before any server
        // data arrives.
        data.add(new FeedBackMessage(DateUtils.format("yyyy-MM-dd HH:mm", System.currentTimeMillis()),
                App.getStr(R.string.kd_team), "http://static.app.example/share.png", App.getStr(R.string.feedback_info)));
        listView.setAdapter(adapter = new FeedBackAdapter(getActivity(), data));
        adapter.setOnFeedItemClickListener(new FeedBackAdapter.OnFeedItemClickListener() {
            @Override
            public void onTextClick(String path) {
                TextUtil.copyTextWithMessage(path, App.getStr(R.string.str_copy_suc));
            }

            @Override
            public void onImageClick(String[] paths, int index) {
                Bundle bundle = new Bundle();
                bundle.putStringArray("urls", paths);
                bundle.putInt("position", index);
                bundle.putBoolean("show", false);
                MoreActivity.startWithFragmentClass((Activity) getActivity(), ShowWebImageFragment.class, bundle);
            }
        });
        // First request, for page 1, as set above.
        loadItems();
    }

    private void loadItems() {
        titleBar.setProgressVisible(true);
        // The page number is passed as the trailing request argument; successes go to
        // onItemsLoaded and failures to onLoadFailed.
        RxHttp.callItems(this, "feed_back_list", FeedBackMessage.class,
                (items, isCache, extras) -> onItemsLoaded(items, isCache, (Map) extras),
                this::onLoadFailed, page);
    }

    void onItemsLoaded(final ArrayList<FeedBackMessage> data, final Boolean isCache, final Map extras) {
        // The response can arrive after the fragment is detached; touching views then is skipped.
        if (null == getActivity())
            return;
        titleBar.setProgressVisible(false);
        // After the first success page becomes 2, so the next pull-up fetches page 2.
        page++;
        if (!firstPageLoaded) {
            firstPageLoaded = true;
            // setSelection(adapter.getCount()) moves the list to its end, past the welcome item
            // and the first page.
            adapter.addFirstPage(data);
            ((ListView) listView.getRefreshableView()).setSelection(adapter.getCount());
        } else {
            adapter.addNextPage(data);
        }
        // Ends the pull indicator on every success, whether triggered by a pull or by the initial
        // load.
        listView.onRefreshComplete();
    }

    private void onLoadFailed(final boolean isCache, final HttpException exception) {
        if (null == getActivity())
            return;
        titleBar.setProgressVisible(false);
        listView.onRefreshComplete();
        // Only code 5 shows a prompt, anchored to the frame view; any other code just stops the
        // progress bar and the pull.
        if (5 == exception.code) {
            // 没有更多数据
            PromptUtils.showCroutonWithId(getActivity(), App.getStr(R.string.load_end),
                    R.id.fv_frame);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Text button added to the title bar in onActivityCreated; opens a web page with the
            // common-problems title.
            case MENU_PROBLEM:
                Bundle options = new Bundle();
                options.putString("title", App.getStr(R.string.common_problem));
                options.putString("url", "http://help.app.example/about/question.html");
                MoreActivity.startWithFragmentClass((Activity) getActivity(), WebViewFragment.class,
                        options);
                break;
            case R.id.titlebar_back:
                getActivity().finish();
                break;
            case R.id.iv_feedback_add:
                pickImage();
                break;
            case R.id.tv_message_send:
                // Text-only submission; the image argument stays null.
                submitFeedback(messageEditor.getText().toString(), null);
                break;
        }
    }

    private void pickImage() {
        // 文件路径为空
        imagePath = null;
        // 打开图库选择图片
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The chosen image comes back in onActivityResult under REQUEST_PICK_IMAGE.
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null result Intent from the picker is handled.
        if (REQUEST_PICK_IMAGE == requestCode && null != data) {
            // 选取图库顺利返回
            imagePath = BitmapUtils.getFilePath(data.getData());
            // 文件路径不为空
            if (!TextUtils.isEmpty(imagePath))
                submitFeedback(null, new File(imagePath));
            else
                ToastUtils.showToast(R.string.invalid_image);
        }
    }

    private void submitFeedback(final String text, final File imageFile) {
        titleBar.setProgressVisible(true);
        // Casts the generic Action3 arguments to the types onSubmitSucceeded expects.
        Action3 callback = (items, isCache, extras) -> onSubmitSucceeded((ArrayList<FeedBackMessage>) items, (Boolean) isCache, (Map) extras);
        // Captures text and imageFile so a retry from the no-network dialog resends exactly the
        // same content.
        HttpAction failed = (cache, e) -> onSubmitFailed(text, imageFile, cache, e);
        // No file array for a text-only message.
        File[] fs = imageFile != null ? new File[]{imageFile} : null;
        // The type argument is "1" for text and "2" for an image; for an image submission text is
        // null.
        RxHttp.callItems(this, "feed_back", FeedBackMessage.class, callback, failed, fs,
                imageFile == null ? "1" : "2", text);
    }

    private void onSubmitSucceeded(final ArrayList<FeedBackMessage> data, final Boolean isCache,
                                   final Map extras) {
        if (null == getActivity())
            return;
        titleBar.setProgressVisible(false);
        // Clearing the editor fires the text watcher with length 0, which disables send again.
        messageEditor.setText(null);
        // A "score" value above zero refreshes user data through the bus and shows the earned
        // score; zero or less skips both.
        int score = JsonUtils.toInt((String) extras.get("score"));
        if (score > 0) {
            BusProvider.post(new InitUserDataEvent());
            // Re-checked because posting the event may run handlers that detach the fragment.
            if (null == getActivity())
                return;
            ToastUtils.showInfoPrompt(App.getStr(R.string.review_success, score));

        }
        // Appends the server's returned messages and scrolls to the last item.
        adapter.addItems(data);
        ((ListView) listView.getRefreshableView()).setSelection(adapter.getCount());
    }

    private void onSubmitFailed(String text, File imageFile, boolean isCache, HttpException exception) {
        if (null == getActivity())
            return;
        titleBar.setProgressVisible(false);
        // -1 opens a no-network dialog whose button resubmits. 4 with messageCode 200006 or 200009
        // shows the user-not-exist toast and returns. 4 with any other messageCode falls through
        // to the generic failure toast, as does every other code.
        switch (exception.code) {
            case -1:
                PromptUtils.showNoNetworkDialogAsync(getActivity(), (dialog, which) -> onRetryClicked(text, imageFile, dialog, which));
                break;
            case 4:
                // 错误
                switch (exception.messageCode) {
                    case 200006:
                    case 200009:
                        ToastUtils.showToast(App.getStr(R.string.user_not_exist));
                        return;
                }
            default:
                ToastUtils.showToast(App.getStr(R.string.feedback_fail));
                break;
        }
    }


    /**
     * The dialog and button index are ignored; this just repeats the submission with the captured
     * arguments.
     */
    private void onRetryClicked(final String text, final File imageFile, DialogInterface dialog, int which) {
        submitFeedback(text, imageFile);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<InternalListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<InternalListView> refreshView) {
        // Without a network no request is made, and the refresh is finished through post so it
        // runs after the current callback returns.
        if (RxHttp.checkNetWork())
            loadItems();
        else
            listView.post(() -> finishRefresh());
    }

    void finishRefresh() {
        listView.onRefreshComplete();
    }
}
