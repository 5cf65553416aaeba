/*
 * Shows one special topic as a pull-to-refresh expandable list of article groups, under a header
 * with an image and a styled description. onActivityCreated adds the header and calls loadData; a
 * successful response is split into header info and a group list, and updateList builds the
 * adapter from the first non-empty list and then binds the header, click handling, swipe dismissal
 * and scrolling. Later lists only replace the adapter's data. Failures show either the frame's
 * empty/progress view or a footer retry, depending on whether anything is already shown. Event-bus
 * handlers reload when the network returns, redraw download state and report article counts, and
 * onDestroyView reports counts before dropping the adapter.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.SpecialHeadInfo;
import com.lordenor.wxrd.bean.SpecialInfo;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.RecordArticleEvent;
import com.lordenor.wxrd.event.StartDownEvent;
import com.lordenor.wxrd.list.adapter.SpecialListAdapter;
import com.lordenor.wxrd.listener.AbsListViewScrollDetectorForImageFlat;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.util.ArticleThumbUtils;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.DismissExpandableListView;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshExpandableListView;
import com.solvatia.core.control.util.UnitUtils;

import java.util.ArrayList;
import java.util.Map;

public class SpecialListFragment extends TitleBarFragment implements View.OnClickListener, OperatListener, PullToRefreshBase.OnRefreshListener<ExpandableListView> {

    @ID(id = R.id.lv_list)
    PullToRefreshExpandableListView pullRefreshList;
    @ID(id = R.id.fv_frame, click = true)
    FrameView frameView;


    private static final float imageWidth = 720; //原图宽度
    private static final float imageHeight = 150; //原图高度

    @ID(id = R.id.iv_img)
    private ImageView headImage;
    @ID(id = R.id.tv_special_details)
    private TextView descriptionText;

    private String action;

    private String specialName;

    private String specialId;
    /**
     * Set in onCreate to 2 when the action argument is "0" and to 1 otherwise; it is copied onto
     * each article opened in the article viewer.
     */
    private int from;

    /**
     * Null until the first non-empty list arrives and again after onDestroyView; throughout the
     * class, "adapter == null || adapter.isEmpty()" is the test for "nothing on screen yet".
     */
    SpecialListAdapter adapter;
    /**
     * Stays null until a successful response is parsed; bindHeader and the share action both check
     * it first.
     */
    private SpecialHeadInfo headInfo = null;

    /**
     * The three argument keys written here are the ones onCreate reads back.
     */
    public static SpecialListFragment newInstance(String actionId, String name, String specialId) {
        SpecialListFragment fragment = new SpecialListFragment();
        Bundle b = new Bundle();
        b.putString("action", actionId);
        b.putString("name", name);
        b.putString("specialId", specialId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.action = arguments.getString("action");
            specialName = arguments.getString("name");
            specialId = arguments.getString("specialId");
            // For example, action "0" gives from = 2, while "5" or a missing action (null) gives
            // 1.
            from = "0".equals(action) ? 2 : 1;
        }
    }

    @Override
    public View createContent(Context context, LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expandlistview_list, viewGroup, false);
        ViewHelper.init(this, view, true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header view is added here, before updateList sets any adapter on the list.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// only PULL_FROM_START
        pullRefreshList.setOnRefreshListener(this);
        pullRefreshList.getRefreshableView().setDividerHeight(0);
        pullRefreshList.setFooterShown(false);
        getTitleBar().setDisplayHome(true);
        // Back is routed through onOperation(5, ...), the same path other callers use to finish
        // the activity.
        getTitleBar().setBackListener(v -> onBackClicked(v));
        addHeaderView();
        frameView.setProgressShown(true);
        loadData(specialId);
    }

    private void onBackClicked(View v) {
        onOperation(5, null);
    }

    private void addHeaderView() {
        View headerView = View.inflate(getActivity(), R.layout.layout_special_headview, null);
        ViewHelper.init(this, headerView);
        pullRefreshList.getRefreshableView().addHeaderView(headerView);
    }

    /**
     * The varargs are passed to the request unchanged and kept by the listener, so every retry
     * path resends exactly the same parameters.
     */
    private void loadData(final Object... os) {
        getTitleBar().setProgressVisible(true);
        HttpManager.requestWithParams(this, "special_info", new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean success, int statusCode, Map<String, String> params, String resultMsg) {
                // The response can arrive after the fragment has left its activity; touching the
                // title bar or views then would fail, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                getTitleBar().setProgressVisible(false);
                if (success) {
                    parseSpecialData(params);
                } else {
                    // A server-side failure with nothing shown gives an empty page whose tap
                    // retries; with data already shown, the list stays and the footer is hidden.
                    if (adapter == null || adapter.isEmpty()) {
                        frameView.setEmptyShown(true);
                        frameView.setEmptyListener(v -> retryEmpty(os, v));
                    } else {
                        pullRefreshList.setFooterShown(false);
                    }
                }
                pullRefreshList.onRefreshComplete();
            }

            @Override
            public void onFail(boolean checkNetwork, Exception e) {
                getTitleBar().setProgressVisible(false);
                RunUtils.runSafely(() -> stopRefresh());
                // With no data, the progress view is shown with a repeat action. With data on
                // screen, the list stays and retry goes through the footer instead.
                if (adapter == null || adapter.isEmpty()) {
                    frameView.setProgressShown(true);
                    frameView.setRepeatRunnable(() -> retryRepeat(os));
                } else if (pullRefreshList != null) {
                    pullRefreshList.setFooterShown(true);
                    pullRefreshList.setFooterTryListener(() -> retryFooter(os));
                }
            }

            void stopRefresh() {
                if (pullRefreshList != null) {
                    pullRefreshList.onRefreshComplete();
                }
            }

            void retryRepeat(Object[] os) {
                loadData(os);
            }

            void retryFooter(Object[] os) {
                loadData(os);
            }

            void retryEmpty(Object[] os, View v) {
                loadData(os);
            }

        }, os);
    }

    @SuppressWarnings("unchecked")
    private void parseSpecialData(Map<String, String> params) {
        // headInfo is assigned before the item list is parsed because updateList calls bindHeader,
        // which reads headInfo.
        headInfo = JsonUtils.fromJson(params.get("info"), SpecialHeadInfo.class);
        JsonUtils.fromJsonList(params.get("items"), SpecialInfo.class, o -> updateList(o));
    }

    /**
     * Receives the parsed groups, and may be called with null or an empty list.
     */
    void updateList(ArrayList<SpecialInfo> list) {
        if (getActivity() == null) {
            return;
        }
        // An empty result keeps any list already shown and only hides the footer; the empty page
        // appears only when nothing was shown before.
        if (list == null || list.isEmpty()) {
            if (adapter == null || adapter.isEmpty()) {
                frameView.setEmptyShown(true);
            } else {
                pullRefreshList.setFooterShown(false);
            }
        } else {
            frameView.setContainerShown(true);
            if (adapter == null) {
                // Only this first-creation branch binds the header and listeners, so later
                // refreshes keep the header from the first response.
                adapter = createAdapter(list);
                pullRefreshList.getRefreshableView().setAdapter(adapter);
                if (adapter.isEmpty()) {
                    frameView.setEmptyShown(true);
                }
                bindHeader();
            } else {
                // A refresh replaces the whole data set and jumps back to the top rather than
                // appending.
                adapter.setSpecialInfos(list);
                pullRefreshList.getRefreshableView().setSelection(0);
            }
            pullRefreshList.setFooterShown(false);
        }
        pullRefreshList.onRefreshComplete();
    }

    private void bindHeader() {
        if (headInfo != null) {
            if (!TextUtils.isEmpty(headInfo.message)) {
                getTitleBar().setTitle(headInfo.message);
            } else {
                getTitleBar().setTitle(headInfo.title);
            }

            ArticleThumbUtils.applyFullWidthSize(headImage, imageWidth, imageHeight);
            ImageLoaderHelper.getInstance().displayBigDefaultImage(headImage, headInfo.img);

            // 设置TextView为富文本
            SpannableStringBuilder spb = new SpannableStringBuilder(App.getStr(R.string.abstract_tag));
            // The three spans cover characters 0 to 4 of the abstract_tag string, so that string
            // needs at least four characters, otherwise setSpan throws; the description appended
            // after it falls outside the spans and keeps the default style.
            spb.setSpan(new BackgroundColorSpan(Color.parseColor("#278cd6")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spb.setSpan(new AbsoluteSizeSpan(UnitUtils.dipToPx(App.getAppContext(), 13)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spb.append("   " + headInfo.description);
            descriptionText.setText(spb);
        }
        if (getActivity() != null) {
            // The dismiss helper wraps the inner list view and is captured by the dislike callback
            // below, so a dislike goes through its animation and ends in removeItem.
            final DismissExpandableListView dismissView = new DismissExpandableListView(
                    pullRefreshList.getRefreshableView());
            dismissView.setOnDismissListener((groupPosition, childPosition) -> removeItem(groupPosition, childPosition));
            adapter.setOnArticleClickListener(new SpecialListAdapter.OnArticleClickListener() {
                @Override
                public void onArticleClick(View v, Article article) {
                    // Three click paths: item_type 2 hands the click to the attached native
                    // response if there is one; any article_type other than 0 or 2 opens the ad
                    // page in a separate activity and records a click event; everything else opens
                    // the article viewer with request code 1.
                    if (2 == article.item_type) {
                        if (null != article.nativeResponse) {
                            article.nativeResponse.handleClick(v);
                        }
                    } else if (article.article_type != 0 && 2 != article.article_type) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", article.title);
                        bundle.putString("url", article.url);
                        MoreActivity.startWithFragmentClass((Activity) getActivity(), WebAdFragment.class, bundle);
                        ServerUtils.collectAdEvent(6, "click", 1, article.ad_id);
                    } else {
                        Bundle bundle = new Bundle();
                        // The article is tagged with this topic's action and source value before
                        // being put in the bundle, so the viewer receives them.
                        article.catid = action;
                        article.from = from;
                        bundle.putParcelable("item", article);
                        bundle.putLong("time", System.currentTimeMillis());
                        bundle.putString("article_look_from", "special");
                        WebViewActivity.launchForResult(SpecialListFragment.this,
                                getActivity(), bundle, 1);
                    }


                }

                @Override
                public void onArticleDislike(View v, int groupPosition, int childPosition, Article article) {
                    ArticleUtils.dislikeExpandableItem(dismissView, v, groupPosition, childPosition,
                            article.id);
                }
            });
            setupScrollListener();
            if (adapter != null) {
                // All groups are expanded once after the adapter is bound; groups added by later
                // refreshes are not expanded here.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    pullRefreshList.getRefreshableView().expandGroup(i);
                }
            }
            // 去除GroupView展开的箭头，同时也去掉了箭头的点击监听
            pullRefreshList.getRefreshableView().setGroupIndicator(null);
            // handleGroupClick always returns true, which consumes the click, so groups cannot be
            // collapsed by tapping them.
            pullRefreshList.getRefreshableView().setOnGroupClickListener((parent, v, groupPosition, id) -> handleGroupClick(parent, v, groupPosition, id));
        }
    }

    /**
     * Called when a swipe dismissal completes; the row is removed from the adapter at once, and
     * the stored copy is deleted in the background.
     */
    private void removeItem(int groupPosition, int childPosition) {
        ToastUtils.showToast(R.string.dismiss_info);
        // The article is read before removeChildAt; after removal the same positions would refer
        // to another row or to none.
        Article article = adapter.getChildArticle(groupPosition, childPosition);
        RunUtils.runAsync(() -> deleteArticle(article));
        adapter.removeChildAt(groupPosition, childPosition);
    }

    private void deleteArticle(Article article) {
        if (article != null) {
            // Deletes the stored row matching this topic's action and the article id; a null
            // article (no row at that position) deletes nothing.
            App.getAppContext().getContentResolver().delete(MyTable.URI_HOTSPOT, "a=? and id=?", new String[]{action, article.id});
        }
    }

    static boolean handleGroupClick(ExpandableListView parent, View v, int groupPosition,
                                    long id) {
        return true;
    }

    public SpecialListAdapter createAdapter(ArrayList<SpecialInfo> list) {
        return new SpecialListAdapter(getActivity(), list, action, pullRefreshList.getRefreshableView());
    }

    /**
     * 给ListView设置滑动监听 ，需要继承AbsListViewScrollDetectorForImageFlat
     */
    private void setupScrollListener() {
        // Scroll events go to a detector that forwards to the image loader's pause listener, so
        // image loading pauses only during flings, not during normal scrolling; the threshold
        // comes from fab_scroll_threshold.
        pullRefreshList.setOnScrollListener(new AbsListViewScrollDetectorForImageFlat((AbsListView) pullRefreshList.getRefreshableView(), new PauseOnScrollListener(
                ImageLoader.getInstance(),
                // 是否在滑动时，不加载图片
                false,
                // 是否在滑动松手滞空时，不加载图片
                true), App.getDimension(R.dimen.fab_scroll_threshold)) {
            // The near-top and far-from-top callbacks do nothing here.
            @Override
            public void onNearTop() {
            }

            @Override
            public void onFarFromTop() {
            }
        });
    }


    /**
     * The mode is PULL_FROM_START only, so this pull-up callback has nothing to do.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // A pull-down reloads only when the network is up and a list already exists; before the
        // first load succeeds, reloads come from the retry actions or onNetEvent instead.
        if (HttpManager.isNetworkAvailable() && adapter != null) {
            loadData(specialId);
            Loger.recordVerbose(this, "上拉刷新列表");
        } else if (pullRefreshList != null) {
            // Without a reload, the prompt and the end of the refresh state come one second later,
            // so the refresh indicator is still cleared.
            pullRefreshList.postDelayed(() -> showNoNetwork(), 1000L);
        }
    }

    /**
     * Shows the no-network prompt in the view_crouton container and ends the refresh state left by
     * the pull.
     */
    final void showNoNetwork() {
        PromptUtils.showCroutonWithId(getActivity(), App.getStr(R.string.no_network_info), R.id.view_crouton);
        pullRefreshList.onRefreshComplete();
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // Counts are reported before the adapter is cleared and dropped. This runs on the
            // main thread, before the view teardown starts.
            clearAdapter();
        }
        super.onDestroyView();
    }

    /**
     * The counts are reported while the adapter still holds its items; nulling the field
     * afterwards makes the event handlers and onClick skip it.
     */
    final void clearAdapter() {
        adapter.reportArticleCounts();
        adapter.clear();
        adapter = null;
    }

    /**
     * Logs the topic name and time, then removes each given runnable from the list view's message
     * queue; it does nothing if the list view or the array is null.
     */
    private void removeCallbacks(Runnable... rs) {
        if (pullRefreshList != null) {
            Loger.recordVerbose(this, "移除事件体" + specialName + " 时间:" + System.currentTimeMillis());
            if (rs != null) {
                for (int i = 0; i < rs.length; i++) {
                    pullRefreshList.removeCallbacks(rs[i]);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_share:
                // Sharing needs a loaded list and header info; a header with no image falls back
                // to a fixed image address, which is also passed to downloadCover before the share
                // screen opens.
                if (adapter != null && !adapter.isEmpty() && headInfo != null) {
                    String img = headInfo.img;
                    if (TextUtils.isEmpty(img)) {
                        img = "http://file.example/share.png";
                    }
                    ArticleUtils.downloadCover(img);
                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                    ShareInfo shareInfo = new ShareInfo(headInfo.url, headInfo.title, img, "", 3, 5);
                    intent.putExtra("share_info", shareInfo);
                    intent.putExtra("hideArrayStr", R.array.hide_share_item);
                    startActivity(intent);
                }
                break;
            case R.id.fv_reference:
                // Puts the list into its refreshing state, the same entry the operation codes
                // below use.
                pullRefreshList.setRefreshing(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOperation(int what, Bundle bundle) {
        switch (what) {
            // Code 3 scrolls to the top and starts a refresh immediately; code 4 posts the refresh
            // to the list's queue so it runs after pending layout; code 5 finishes the host
            // activity.
            case 3:
                pullRefreshList.getRefreshableView().setSelection(0);
                pullRefreshList.setRefreshing(true);
                break;
            case 4:
                if (pullRefreshList != null) {
                    pullRefreshList.post(new Runnable() {
                        @Override
                        public void run() {
                            pullRefreshList.setRefreshing(true);
                        }
                    });
                }
                break;
            case 5:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onNetEvent(NetEvent event) {
        // Reloads only if the network check passes and nothing is shown yet, so a restored
        // connection does not replace a list that is already displayed.
        if (RxHttp.checkNetWork() && (adapter == null || adapter.isEmpty())) {
            loadData(specialId);
        }
    }


    @Subscribe
    public void onStartDownEvent(StartDownEvent event) {
        // Redraws rows only when the adapter reports that a download was clicked, so other
        // download events cause no redraw.
        if (adapter != null && adapter.isDownloadClicked()) {
            Loger.info("通知刷新下载列表");
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onRecordArticleEvent(RecordArticleEvent event) {
        if (adapter != null) {
            // Count reporting runs off the main thread; releaseAdapterItems reads the adapter
            // field when it runs, not when the event arrives.
            RunUtils.runAsync(() -> releaseAdapterItems());
        }
    }

    final void releaseAdapterItems() {
        adapter.reportArticleCounts();
    }
}
