/*
 * Shows one article's comments in a pull-to-refresh list and lets the user post, reply to, praise,
 * copy and report them. loadComments requests a page, parseComments packs the hasnext flag and the
 * hot and new lists into nested Pairs, and showComments builds the adapter from the first page and
 * appends only new comments from later pages. newCommentIndex is set when the adapter is first
 * built and tells postComment where a freshly posted comment goes. pageCursor keeps the last id
 * paged from, so onPullUpToRefresh does not request the same page twice.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.ArticleComment;
import com.lordenor.wxrd.bean.CommenBean;
import com.lordenor.wxrd.event.ButtonStateEvent;
import com.lordenor.wxrd.list.adapter.ArticleComment2Adapter;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.ErrorAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.dialog.CommentDialog;
import com.lordenor.wxrd.ui.menu.CommentPopupWindow;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.TextUtil;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.solvatia.core.control.util.UnitUtils;

import java.util.ArrayList;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Taps on rl_comment_layout reach onClick, which opens a dialog for a top-level comment.
 */
@ViewClick(ids = R.id.rl_comment_layout)
public class ArticleCommentFragment extends TitleBarFragment implements View.OnClickListener, OperatListener,
        PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {
    @ID(id = R.id.rl_container)
    private RelativeLayout containerLayout;
    /**
     * Bound from the layout, but initViews replaces it with the TitleBarFragment's own title bar.
     */
    @ID(id = R.id.titlebar_container)
    TitleBar titleBar;

    @ID(id = R.id.listview_articlecomment)
    PullToRefreshListView listView;
    /**
     * onClick handles empty_container the same way as the comment bar, so the empty state also
     * opens a new-comment dialog.
     */
    @ID(click = true, id = R.id.fv_comment_layout)
    FrameView frameView;

    ArticleComment2Adapter adapter;
    CommentPopupWindow popupWindow;

    private String articleId;
    /**
     * Last comment id used as the cursor for a next-page request, or null before the first
     * pull-up.
     */
    private String pageCursor;
    private int newCommentIndex = 1;// 最新评论adapter开始位置

    public static Fragment newInstance() {
        return new ArticleCommentFragment();
    }

    @Override
    public View createContent(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_articledetailcomment, container, false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // newInstance sets no arguments, so whoever creates this fragment must call setArguments
        // with "articleid" first, or getArguments() is null here.
        articleId = getArguments().getString("articleid");

        titleBar = getTitleBar();
        titleBar.setTitle(R.string.comment);
        titleBar.setBackListener(this);

        frameView.setProgressShown(true);
        frameView.setEmptyListener(this);

        // Only pulling from the bottom is enabled, so onPullDownToRefresh never runs.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);

        // The first page is requested with the article id alone; later pages also pass the last
        // comment id.
        loadComments(articleId);
    }

    /**
     * args become the request parameters and are captured by the retry lambdas, so a retry repeats
     * exactly the same page request.
     */
    private void loadComments(final Object... args) {
        titleBar.setProgressVisible(true);
        RxHttp.callObservable(this, "article_comment", args)
                .map(httpResponse -> extractParams(httpResponse))
                .map(map -> parseComments(map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commentsPair -> showComments(commentsPair), new ErrorAction() {

                    @Override
                    public void call(boolean networkError, HttpException e) {
                        // The response can arrive after the fragment has left its activity, so the
                        // views are not touched then.
                        if (getActivity() == null) {
                            return;
                        }
                        titleBar.setProgressVisible(false);
                        listView.onRefreshComplete();
                        // Code -1 only sets a full-page retry when nothing is listed yet; with
                        // comments already shown it just stops the refresh.
                        switch (e.code) {
                            case -1:
                                if (adapter == null || adapter.isEmpty()) {
                                    frameView.setRepeatRunnable(() -> loadComments(args));
                                }
                                break;
                            // Code 5 hides the load-more footer when comments exist, or shows the
                            // empty state when none do.
                            case 5:
                                if (adapter != null && !adapter.isEmpty()) {
                                    listView.setFooterShown(false);
                                } else {
                                    frameView.setEmptyShown(true);
                                }
                                break;
                            // Other errors put the retry on the footer if comments are shown, else
                            // on the full page.
                            default:
                                if (adapter != null && !adapter.isEmpty()) {
                                    listView.setFooterTryListener(() -> loadComments(args));
                                } else {
                                    frameView.setRepeatRunnable(() -> loadComments(args));
                                }
                                break;
                        }
                    }
                });
    }

    private static Map extractParams(HttpResponse httpResponse) {
        return httpResponse.params;
    }

    // 解析出comments
    private static Pair parseComments(Map map) {
        // 评论有无下一页
        boolean hasNext = 1 == JsonUtils.parseInt((String) map.get("hasnext"));
        // Result shape is ((params, hasNext), (hotList, newList)); for example hasnext "1" gives
        // true and "0" gives false.
        return new Pair<>(new Pair<>(map, hasNext),
                new Pair<>(JsonUtils.parseList((String) map.get("hot_comment"),
                                ArticleComment.class),
                        JsonUtils.parseList((String) map.get("new_comment"),
                                ArticleComment.class)));
    }

    // 展示评论
    private void showComments(Pair pair) {
        if (getActivity() == null) return;
        titleBar.setProgressVisible(false);
        Pair pairCommentsFloat = (Pair) pair.first;
        Map map = (Map) pairCommentsFloat.first;
        boolean hasNext = (boolean) pairCommentsFloat.second;
        Pair pairComments = (Pair) pair.second;
        // These casts assume JsonUtils.parseList returns ArrayList instances or null.
        ArrayList<ArticleComment> hotComments = (ArrayList<ArticleComment>) pairComments.first;
        ArrayList<ArticleComment> newComments = (ArrayList<ArticleComment>) pairComments.second;
        // Only the first page builds the adapter; hot comments on later pages are ignored and only
        // their new comments are appended.
        if (adapter == null) {
            ArrayList<ArticleComment> comments = new ArrayList<>();
            if (hotComments != null && !hotComments.isEmpty()) {
                // Section header rows are ArticleComment items holding just a title; the loop
                // below finds the new-comment header by this title.
                comments.add(new ArticleComment(App.getStr(R.string.hot_comment)));
                comments.addAll(hotComments);
            }
            if (newComments != null && !newComments.isEmpty()) {
                comments.add(new ArticleComment(App.getStr(R.string.new_comment)));
                comments.addAll(newComments);
            }

            adapter = new ArticleComment2Adapter(getActivity(), articleId, comments);
            // 最新评论的起始位置: adapter把每条评论展开成多行(评论、回复、底行), 所以取展开后
            // "最新评论"标题的下一行; 没有热门评论时保持默认的1
            for (int i = 0; i < adapter.getCount(); i++) {
                // The loop does not break, so the last matching row wins; if the header ends up at
                // row 7, newCommentIndex becomes 8.
                if (App.getStr(R.string.new_comment).equals(adapter.getItem(i).title)) newCommentIndex = i + 1;
            }
            adapter.setOnCommentListener(new ArticleComment2Adapter.OnCommentListener() {
                @Override
                public void onAvatarClick(View avatar, ArticleComment comment) {
                    replyComment(comment);
                }

                @Override
                public void onChildClick(View childView, int position, ArticleComment comment) {
                    // One popup is created lazily and reused; its click listener is reset on each
                    // tap so it acts on the comment just tapped.
                    if (popupWindow == null) {
                        popupWindow = new CommentPopupWindow(getActivity());
                    }

                    View praiseMenu = popupWindow.findItemView(R.id.tv_prise);
                    if (comment.isHeader || comment.isBottom) {// 点赞没意义，只有父类有点赞
                        praiseMenu.setVisibility(View.VISIBLE);
                    } else {
                        praiseMenu.setVisibility(View.GONE);
                    }

                    popupWindow.setOnClickLitener(v -> {
                        switch (v.getId()) {
                            case R.id.tv_reply:
                                replyComment(comment);
                                break;
                            case R.id.tv_prise:
                                // is_support 0 means the user has not praised this comment yet, so
                                // only then is a request sent.
                                if (comment.is_support == 0) {
                                    praiseComment(comment);
                                } else {
                                    ToastUtils.showCustomToast(R.string.already_review);
                                }
                                break;
                            case R.id.tv_copy:
                                TextUtil.copyText(comment.content);
                                break;
                            case R.id.tv_report:
                                reportComment(comment);
                                break;
                            default:
                                break;
                        }
                    });
                    // Shifts the popup up by the row's height plus 50dp so it sits above the
                    // tapped row; a 120px row at 3x density gives a y offset of -270px.
                    int dimOffset = UnitUtils.dipToPx(App.getAppContext(), 50.0F);
                    int height = childView.getHeight();
                    popupWindow.showAsDropDown(childView, 0, -height - dimOffset);
                }

                @Override
                public void onReplyClick(View replyView, ArticleComment comment) {
                }
            });
            listView.setAdapter(adapter);
        } else {
            // A later page with no new comments disables pull-up and hides the footer.
            if (newComments != null && !newComments.isEmpty()) {
                adapter.appendItems(newComments);
            } else {
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                listView.setFooterShown(false);
            }
        }

        // The footer stays only while the server reports another page.
        listView.setFooterShown(newComments != null && hasNext);
        // An empty adapter shows the empty state instead of the list.
        if (adapter != null && adapter.isEmpty()) {
            frameView.setEmptyShown(true);
            listView.setFooterShown(false);
        } else {
            frameView.setContainerShown(true);
        }

        listView.onRefreshComplete();
    }

    /**
     * 点赞
     */
    private void praiseComment(ArticleComment comment) {
        // Users cannot praise their own comments; with no uid the check is skipped and the request
        // is sent.
        String uid = App.getUid();
        if (!TextUtils.isEmpty(uid) && uid.equals(comment.uid)) {
            ToastUtils.showCustomToast(R.string.myself_review);
            return;
        }
        RxHttp.call(this, "prise_comment", httpResponse -> onPraiseResult(comment, httpResponse),
                articleId, comment.id);
    }

    private void onPraiseResult(ArticleComment comment, HttpResponse httpResponse) {
        if (getActivity() == null) return;
        CommenBean resultData = JsonUtils.parseObject(httpResponse.result, CommenBean.class);
        if (resultData != null && resultData.success) {
            // 改变UI
            if (comment != null) {
                // Header rows hold the praise count themselves; for the other rows the popup
                // offers praise on, the bottom rows, the count lives on comment.parent, which must
                // be non-null.
                if (comment.isHeader) {
                    comment.support += 1;
                    comment.is_support = 1;
                } else {
                    comment.parent.support += 1;
                    comment.parent.is_support = 1;
                }
            }
            ToastUtils.showSuccessPrompt(App.getStr(R.string.add_praise_success));
            // Redraws the rows so the new count and praised state show.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 举报
     */
    private void reportComment(ArticleComment comment) {
        // The request carries the article id and the comment id; failures show nothing.
        HttpManager.requestWithParams(this, "comment_feed_back", new HttpManager.ResponseParamsListener() {

            @Override
            public void onSuccess(boolean response, int resultCode, Map<String, String> map,
                                  String result) {
                if (response) {
                    ToastUtils.showSuccessPrompt(App.getStr(R.string.feed_back_success));
                } else {// 重复提交
                    ToastUtils.showSuccessPrompt(App.getStr(R.string.already_feed_back));
                }
            }

            @Override
            public void onFail(boolean isNetwork, Exception e) {
            }
        }, articleId, comment.id);
    }

    /**
     * 回复评论
     */
    final void replyComment(final ArticleComment comment) {
        Loger.info("name:" + comment.nickname);
        if (getActivity() != null) {
            // The dialog's submit goes through submitReply, which posts with the replied comment's
            // id as target.
            new CommentDialog(getActivity(), (dialog, postCommentBtn, content)
                    -> submitReply(comment, dialog, postCommentBtn, content))
                    .setHint(App.getStr(R.string.postcomment) + comment.nickname).show();
        }
    }

    private void submitReply(ArticleComment comment, CommentDialog dialog, ProgressBar postCommentBtn, String content) {
        postComment(dialog, postCommentBtn, comment.id, content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.rl_comment_layout:
            case R.id.empty_container:
                new CommentDialog(getActivity(), (dialog,
                                                  postCommentBtn, content) -> submitTopComment(dialog, postCommentBtn, content)).show();
                break;
            default:
                break;
        }
    }

    /**
     * 提交评论
     */
    private void submitTopComment(CommentDialog dialog, ProgressBar postCommentBtn, String content) {
        // Target id "-1" is sent for a top-level comment, where a reply sends the id of the
        // comment replied to.
        postComment(dialog, postCommentBtn, "-1", content);
    }


    /**
     * 提交评论
     */
    private void postComment(final CommentDialog dialog, final ProgressBar postCommentBtn, final String targetId,
                             final String content) {
        HttpManager.requestWithParams(this, "post_comment", new HttpManager.ResponseParamsListener() {

            @Override
            public void onSuccess(boolean apiSuccess, int statusCode, Map<String, String> params,
                                  String result) {
                if (getActivity() == null) return;
                // The progress bar is hidden whether or not the server accepted the comment.
                if (postCommentBtn != null) {
                    postCommentBtn.setVisibility(View.GONE);
                }
                if (apiSuccess) {
                    int score = JsonUtils.parseInt(params.get("score"));
                    ToastUtils.showCommentReward(getActivity(), score);

                    // The server echoes the posted comment under "items"; if it cannot be parsed
                    // the list is left unchanged.
                    ArticleComment comment = JsonUtils.parseObject(params.get("items"),
                            ArticleComment.class);
                    if (comment != null) {
                        frameView.setContainerShown(true);
                        // With no adapter yet, one is built holding the new-comment header and the
                        // posted comment, and no footer is shown.
                        if (adapter == null) {
                            ArrayList<ArticleComment> arrayList = new ArrayList<>();
                            arrayList.add(new ArticleComment(App.getStr(R.string.new_comment)));
                            arrayList.add(comment);
                            adapter = new ArticleComment2Adapter(getActivity(), articleId, arrayList);
                            listView.setAdapter(adapter);
                            listView.setFooterShown(false);
                        } else if (adapter.isEmpty()) {
                            ArrayList<ArticleComment> arrayList = new ArrayList<>();
                            arrayList.add(new ArticleComment(App.getStr(R.string.new_comment)));
                            arrayList.add(comment);
                            adapter.insertItems(0, arrayList);
                        } else {
                            // Otherwise the comment goes right below the new-comment header; each
                            // insert there keeps the header in place, so newCommentIndex stays
                            // valid.
                            ArrayList<ArticleComment> arrayList = new ArrayList<>();
                            arrayList.add(comment);
                            adapter.insertItems(newCommentIndex, arrayList);
                        }
                    }
                    // The dialog closes only after a successful post.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                } else {
                    // On a rejected post the dialog stays open and a ButtonStateEvent(1, true) is
                    // posted on the bus.
                    BusProvider.post(new ButtonStateEvent(1, true));
                    ToastUtils.showToast(R.string.comment_fail);
                }
            }

            @Override
            public void onFail(boolean isNetwork, Exception e) {
                if (postCommentBtn != null) {
                    postCommentBtn.setVisibility(View.GONE);
                }
                // A network failure keeps the dialog open like a rejected post; any other failure
                // closes it.
                if (isNetwork) {
                    BusProvider.post(new ButtonStateEvent(1, true));
                    ToastUtils.showToast(App.getStr(R.string.no_network));
                } else {
                    ToastUtils.showToast(App.getStr(R.string.comment_post_fail));
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

            }
        }, articleId, targetId, content);
    }

    @Override
    public void onOperation(int type, Bundle args) {
        switch (type) {
            // Operation type 5 closes the hosting activity; other types are ignored.
            case 5:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        if (adapter != null) {
            String lastId = adapter.getLastId();
            // If the last id equals the cursor already used, that page was already requested; for
            // example after paging from id "88" with nothing appended, the next pull sees "88"
            // again and only ends the refresh.
            if (!TextUtils.isEmpty(pageCursor) && pageCursor.equals(lastId)) {
                listView.onRefreshComplete();
                return;
            }
            listView.setFooterShown(true);
            pageCursor = lastId;
            // The second request argument is null for a next page, and the last comment id is the
            // cursor.
            loadComments(articleId, null, lastId);
        }
    }

}
