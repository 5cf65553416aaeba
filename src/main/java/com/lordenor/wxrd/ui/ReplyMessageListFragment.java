/*
 * Shows the user's comment-reply messages in a pull-to-refresh list and lets the user reply to,
 * praise, copy or report each entry, or clear the whole list. requestReplyList fetches one page
 * through RxHttp and sends the outcome either to onListLoaded, which builds the adapter on the
 * first result and afterwards replaces or appends items, or to onListError, which shows the empty
 * state, a full-screen retry or a footer retry. The page field is shared by pull-down, pull-up and
 * the empty-view click: pull-down and the empty view reset it to 1, while a pull-up requests page
 * + 1 and only a successful append advances it. Praise, report and reply requests go through
 * HttpManager with the article id taken from the message itself when it is a header, otherwise
 * from its parent.
 */
package com.lordenor.wxrd.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.CommenBean;
import com.lordenor.wxrd.bean.ReplyMessage;
import com.lordenor.wxrd.event.ButtonStateEvent;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.list.adapter.ReplyCommentAdapter;
import com.lordenor.wxrd.listener.OnTitleMenuSelectListener;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.HttpManager.ResponseParamsListener;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.dialog.CommentDialog;
import com.lordenor.wxrd.ui.dialog.SnackBar;
import com.lordenor.wxrd.ui.menu.CommentPopupWindow;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.TextUtil;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase.Mode;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase.OnRefreshListener;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView.InternalListView;
import com.solvatia.core.control.util.UnitUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 评论回复消息
 */
public class ReplyMessageListFragment extends MyFragment implements OnClickListener, OnTitleMenuSelectListener,
		OnRefreshListener<InternalListView> {

    /**
     * Switches between the progress, content, empty and retry states; initList registers this
     * fragment as its empty listener, so empty-view clicks reach onClick.
     */
    @ID(id = R.id.fv_frame, click = true)
    private FrameView frameView;
    @ID(id = R.id.lv_list)
    private PullToRefreshListView listView;

	/** 当前页码 **/
	private int					page	= 1;
    /**
     * Null until the first successful load; onPullUpToRefresh and the error branches use null or
     * an empty adapter to tell the first load from later ones.
     */
    private ReplyCommentAdapter adapter;
    /**
     * Created on the first child click and then reused; its click listener is replaced on every
     * show.
     */
    CommentPopupWindow popupWindow;

	public ReplyMessageListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_refreshlist_expand, container, false);
		// Must run before onActivityCreated, because initList uses the annotated fields.
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        listView.setBackgroundResource(R.color.white);
        initList();
	}

	// ---------------------------------初始化列表视图--------------------------------------

	private void initList() {
        // Both directions are active: pulling down calls onPullDownToRefresh and pulling up calls
        // onPullUpToRefresh.
        listView.setMode(Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setDividerHeight(0);

        frameView.setEmptyListener(this);
        // Shows progress and loads the first page with clear=true while page is still 1.
        frameView.setProgressShown(true);
        requestReplyList(true, page);
	}

	/** 请求网络数据 **/
    private void requestReplyList(boolean clear, Object... parmas) {
        // The same parmas go to the request and are captured by the error lambda, so a retry asks
        // for exactly the page that failed; the raw casts pass the untyped callback values to
        // onListLoaded's typed parameters.
        RxHttp.callItems(this, "reply_message_info", ReplyMessage.class,
                (models, hasNext, responsesHeader)
                        -> onListLoaded(clear, (ArrayList) models, hasNext, (Map) responsesHeader),
                (boolean willRetry, HttpException e)
                        -> onListError(clear, parmas, willRetry, e), parmas);
	}

    private void onListLoaded(boolean clear, ArrayList<ReplyMessage> models, Boolean hasNext, Map<String, String> responsesHeader) {

        // A response that arrives after the fragment has detached is dropped, because the adapter
        // and popup need the Activity.
        if (getActivity() == null) {
            return;
        }


        // Posted on every successful load, before the list is updated.
        BusProvider.post(new InitUserDataEvent());
        frameView.setContainerShown(true);

        // First result: the adapter is built from models and page is not advanced, because a
        // pull-up can't run before this point, so this load was always page 1 with clear=true.
        if (adapter == null) {
            adapter = new ReplyCommentAdapter(getActivity(), models);
            adapter.setOnCommentListener(new ReplyCommentAdapter.OnCommentListener() {


                @Override
                public void onReplyClick(View view, ReplyMessage message) {

                }

                /**
                 * item点击监听
                 */
                @Override
                public void onItemClick(View view, ReplyMessage message) {
                    replyToComment(message);
                }

                @Override
                public void onChildClick(View view, int position, ReplyMessage message) {


                    if (popupWindow == null) {
                        popupWindow = new CommentPopupWindow(getActivity());
                    }

                    View viewById = popupWindow.findItemView(R.id.tv_prise);
                    // The praise item is shown only for header or bottom entries; every other
                    // entry hides it.
                    if (message.isHeader || message.isBottom) {
                        viewById.setVisibility(View.VISIBLE);
                    } else {
                        viewById.setVisibility(View.GONE);
                    }


                    // The listener is replaced on each show so the menu acts on the message just
                    // tapped.
                    popupWindow.setOnClickLitener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleMenuClick(message, v);
                        }
                    });

                    // Moves the popup up by the anchor's height plus 50dp so that it sits above
                    // the tapped row: a 120px row on a density-2 screen gives y = 100 and a
                    // y-offset of -220.
                    int y = UnitUtils.dipToPx(App.getAppContext(), 50.0F);
                    int hight1 = view.getHeight();
                    popupWindow.showAsDropDown(view, 0, -hight1 - y);
                }

                private void handleMenuClick(ReplyMessage message, View v) {
                    switch (v.getId()) {
                        case R.id.tv_reply:
                            replyToComment(message);
                            break;
                        case R.id.tv_prise:
                            // Only is_support == 0 sends a praise request; any other value shows
                            // the already_review toast.
                            if (message.is_support == 0) {
                                praiseComment(message);
                            } else {
                                ToastUtils.showCustomToast(R.string.already_review);
                            }
                            break;
                        case R.id.tv_copy:
                            TextUtil.copyText(message.content);
                            break;
                        case R.id.tv_report:
                            reportComment(message);
                            break;
                    }
                }

            });

            listView.setAdapter(adapter);
            if (adapter.isEmpty()) {
                frameView.setEmptyShown(true);
            }
            frameView.setContainerShown(true);
        } else {
            // clear is true for pull-down, empty-view and initial reloads, which all reset page to
            // 1 before requesting.
            if (clear) {
                adapter.replaceItems(models);
            } else {
                // A successful append advances page: after page 2 arrives, page becomes 2 and the
                // next pull-up asks for 3. A failed pull-up leaves page unchanged, so the same
                // page is asked for again.
                page++;
                adapter.appendItems(models);
            }
        }

        // Footer visibility follows hasNext from the response.
        listView.setFooterShown(hasNext);

        if (adapter.isEmpty()) {
            frameView.setEmptyShown(true);
        }

        // 关闭下拉刷新
        listView.onRefreshComplete();

    }

    private void onListError(boolean clear, Object[] parmas, boolean willRetry, HttpException e) {

	    if (getActivity() == null) {
	        return;
        }

        // The refresh animation is ended before the switch, so it stops in every error branch.
        listView.onRefreshComplete();
        // With nothing listed, -1 and unlisted codes set a full-screen retry, and 4 or 5 show the
        // empty state. With items already loaded, 4 or 5 hide the footer, unlisted codes put a
        // retry on the footer, and -1 changes nothing.
        switch (e.code) {
            case -1:
                if (adapter == null || adapter.isEmpty()) {
                    frameView.setRepeatRunnable(() -> retryRepeat(clear, parmas));
                }
                break;
            case 4:
            case 5:
                if (adapter == null || adapter.isEmpty()) {
                    frameView.setEmptyShown(true);
                } else {
                    listView.setFooterShown(false);
                }
                break;
            default:
                if (adapter == null || adapter.isEmpty()) {
                    frameView.setRepeatRunnable(() -> retryLoadDefault(clear, parmas));
                } else {
                    listView.setFooterTryListener(() -> retryFooter(clear, parmas));
                }
                break;
        }
    }

    /**
     * Each of the three retry helpers reruns requestReplyList with the captured clear flag and
     * params.
     */
    final void retryRepeat(boolean clear, Object[] parmas) {
        requestReplyList(clear, parmas);
    }

    final void retryLoadDefault(boolean clear, Object[] parmas) {
        requestReplyList(clear, parmas);
    }

    final void retryFooter(boolean clear, Object[] parmas) {
        requestReplyList(clear, parmas);
    }

	/** 赞一个评论 **/
    private void praiseComment(final ReplyMessage message) {

        String uid = App.getUid();
        // Praising your own comment is blocked locally when a uid is known; an empty uid skips
        // this check.
        if (!TextUtils.isEmpty(uid) && uid.equals(message.uid)) {
            ToastUtils.showCustomToast(R.string.myself_review);
            return;
        }

        final String tagId;
        // Header entries carry their own article_id and other entries use their parent's, so a
        // non-header message needs a non-null parent.
        if (message.isHeader) {
            tagId = message.article_id;
        } else {
            tagId = message.parent.article_id;
        }
        HttpManager.requestWithParams(this, "prise_comment", new ResponseParamsListener() {
            @Override
            public void onSuccess(boolean flag, int resposeCode, Map<String, String> headers, String json) {
                if (flag && getActivity() != null) {
                    CommenBean bean = JsonUtils.fromJson(json, CommenBean.class);
                    if (bean != null && bean.success) {
                        if (message != null) {

                            // The count and flag are updated on the same object whose article id
                            // was sent, the message for a header and otherwise its parent;
                            // notifyDataSetChanged then redraws the list.
                            if (message.isHeader) {

                                message.support++;
                                message.is_support = 1;


                            } else {

                                message.parent.support++;
                                message.parent.is_support = 1;
                            }
                        }
                        ToastUtils.showSuccessPrompt(App.getStr(R.string.add_praise_success));
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFail(boolean willRetry, Exception e) {

            }
        }, tagId, message.commentid);
    }

    /**
     * 举报评论
     */
    private void reportComment(ReplyMessage message) {

        final String tagId;
        if (message.isHeader) {
            tagId = message.article_id;
        } else {
            tagId = message.parent.article_id;
        }

        HttpManager.requestWithParams(this, "comment_feed_back", new ResponseParamsListener() {
            @Override
            public void onSuccess(boolean flag, int resposeCode, Map<String, String> headers, String json) {
                // A false flag shows the already_feed_back prompt rather than an error; transport
                // failures in onFail show nothing.
                if (flag) {
                    ToastUtils.showSuccessPrompt(App.getStr(R.string.feed_back_success));
                } else {
                    ToastUtils.showSuccessPrompt(App.getStr(R.string.already_feed_back));
                }
            }

            @Override
            public void onFail(boolean willRetry, Exception e) {

            }
        }, tagId, message.commentid);
    }

    final void replyToComment(final ReplyMessage message) {

        Loger.info("name:" + message.nickname);

        RunUtils.runSafely(new Runnable() {
            @Override
            public void run() {
                showCommentDialog(message);
            }
        });
    }

    /**
     * 回复对话框
     *
     * @param message
     */
    final void showCommentDialog(final ReplyMessage message) {
        // Skipped when the fragment is detached, because CommentDialog needs the Activity.
        if (getActivity() != null) {
            CommentDialog commentDialog = new CommentDialog(getActivity(), (CommentDialog dialog, ProgressBar progressBar, String comment) -> {
                submitComment(message, dialog, progressBar, comment);
            });

            // The hint is the postcomment string followed by the replied-to user's nickname.
            commentDialog.setHint(App.getStr(R.string.postcomment) + message.nickname);
            commentDialog.show();
        }
	}

    private void submitComment(final ReplyMessage tag, CommentDialog dialog, final ProgressBar progressBar, String comment) {
        postComment(dialog, progressBar, tag, comment);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.empty_container:

            // An empty-view click restarts from page 1 with clear=true and shows progress while
            // loading.
            frameView.setProgressShown(true);
            page = 1;
            requestReplyList(true, page);
			break;
		}
	}

	/**
	 * 提交评论内容，发起网络请求
	 */
    private void postComment(final Dialog dialog, final ProgressBar progressBar, ReplyMessage tag, String comment) {

        final String tagId;
        // Same article id rule as for praise and report.
        if (tag.isHeader) {
            tagId = tag.article_id;
        } else {
            tagId = tag.parent.article_id;
        }

        HttpManager.requestWithParams(this, "post_comment", new ResponseParamsListener() {
            @Override
            public void onSuccess(boolean flag, int resposeCode, Map<String, String> headers, String json) {
                // Nothing is touched once the fragment has detached, including the progress bar
                // and dialog.
                if(getActivity()==null){
                    return;
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (flag && getActivity() != null) {
                    // The reward is read from the response's score header and shown in the reward
                    // toast; the dialog closes only on this path.
                    int score = JsonUtils.toInt(headers.get("score"));
                    ToastUtils.showCommentReward(getActivity(), score);
                    if(dialog !=null){
                        dialog.dismiss();
                    }
                } else {

                    // A rejected post leaves the dialog open and posts ButtonStateEvent(1, true)
                    // along with the failure toast.
                    BusProvider.post(new ButtonStateEvent(1, true));
                    ToastUtils.showToast(R.string.comment_fail);

                }
            }

            @Override
            public void onFail(boolean willRetry, Exception e) {

                if (progressBar != null) {

                    progressBar.setVisibility(View.GONE);
                }

                // 如果失败提示对应的错误片段
                if (willRetry) {
                    // A retryable failure keeps the dialog open and posts the same event; a final
                    // failure shows comment_post_fail and closes the dialog.
                    BusProvider.post(new ButtonStateEvent(1, true));
                    ToastUtils.showToast(App.getStr(R.string.no_network));
                } else {
                    ToastUtils.showToast(App.getStr(R.string.comment_post_fail));
                    if(dialog !=null){
                        dialog.dismiss();
                    }
                }
            }
        }, tagId, tag.commentid, comment);
    }

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<InternalListView> refreshView) {

		// Ignored until the first page has built the adapter; asks for page + 1 without changing
		// page, which onListLoaded advances only when that page arrives.
		if (adapter != null) {
			requestReplyList(false, page + 1);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<InternalListView> refreshView) {
        // Pull-down resets to page 1 and replaces the whole list.
        page = 1;
		requestReplyList(true, page);
	}

	@Override
	public void onMenuSelected(View v) {
        // The clear confirmation is offered only when there is something to clear.
        if (getActivity() == null || adapter == null || adapter.isEmpty()) {
            return;
        }

        // Clearing runs only from the SnackBar's ok action; the menu view v is later used as the
        // container for the result prompt.
        new SnackBar(getActivity(), App.getStr(R.string.clear_message_tip), App.getStr(R.string.ok),
                (View vv) -> {
                    requestClearMessages(v, vv);
                }).show();

	}

    /**
     * 请求清空消息列表并提示成功或失败
     *
     * @param container 显示提示的容器
     * @param clicked   被点击的视图
     */
    private void requestClearMessages(final View container, View clicked) {

        // Checked again, because the list may have changed between showing the SnackBar and
        // tapping ok.
        if (adapter == null || adapter.isEmpty()) {
            return;
        }

        HttpManager.requestWithParams(this, "clear_message_info", new ResponseParamsListener() {
            @Override
            public void onSuccess(boolean flag, int resposeCode, Map<String, String> headers, String json) {
                if (flag) {
                    // On success the local list is emptied to match the server, the empty state is
                    // shown and the footer hidden; container must be a ViewGroup because of the
                    // cast for the prompt.
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                    frameView.setEmptyShown(true);
                    listView.setFooterShown(false);
                    PromptUtils.showCroutonInGroup(getActivity(), App.getStr(R.string.clear_message_complete), (ViewGroup) container);
                } else {
                    PromptUtils.showCroutonInGroup(getActivity(), App.getStr(R.string.clear_message_fail), (ViewGroup) container);
                }
            }

            @Override
            public void onFail(boolean willRetry, Exception e) {
            }
        }, "reply");
    }

}
