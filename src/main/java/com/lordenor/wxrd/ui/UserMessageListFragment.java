/*
 * Shows the user's message notices in a pull-to-refresh list that pages from both ends and can be
 * cleared from the title menu. Every load goes through loadMessages, whose result goes to
 * onMessagesLoaded or onLoadError. Those two share the adapter, created on the first non-empty
 * page, and the page counter. A pull down or a tap on the empty panel restarts at page 1 and
 * replaces the items. A pull up asks for page + 1 and only advances page once that page arrives
 * with items. Clearing asks for confirmation in a SnackBar before calling the server.
 */
package com.lordenor.wxrd.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.callerio.news.net.ApiError;
import cn.callerio.news.net.ListResponseModel;
import cn.callerio.news.net.RESTResult;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxSchedulers;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.list.adapter.SystemMessageAdapter;
import com.lordenor.wxrd.listener.OnTitleMenuSelectListener;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.ui.dialog.SnackBar;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.solvatia.core.control.logcat.Logcat;

import com.lordenor.wxrd.bean.SystemNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户消息中心列表
 */
public class UserMessageListFragment extends MyFragment implements View.OnClickListener, OnTitleMenuSelectListener,
        PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

    /**
     * 列表
     */
    @ID(id = R.id.lv_list)
    PullToRefreshListView listView;
    /**
     * 列表框架
     */
    @ID(id = R.id.fv_frame, click = true)
    private FrameView frameView;

    /**
     * Created on the first non-empty response and kept afterwards; null means nothing has loaded
     * yet, which onPullUpToRefresh checks before paging.
     */
    private SystemMessageAdapter adapter;

    /**
     * 页数
     */
    private int page = 1;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_refreshlist_expand, container, false);
        // listView and frameView are first used in onActivityCreated, after this has run on the
        // inflated view.
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // BOTH enables pulling from the top and from the bottom, which reach onPullDownToRefresh and
        // onPullUpToRefresh respectively.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setDividerHeight(0);
        // Taps on the empty panel arrive in onClick, which reloads page 1.
        frameView.setEmptyListener(this);

        frameView.setProgressShown(true);
        page = 1;
        loadMessages(true, 1);
    }

    /**
     * 显示ui 没数据
     */
    private void showEmptyState() {
        frameView.setEmptyShown(true);
        Drawable drawable = App.getAppResource().getDrawable(R.drawable.news_big_filter);
        ThemeUtils.setColorFilter("color_image_filter", drawable);
        frameView.setEmptyDrawable(drawable);
        frameView.setEmptyInfo(R.string.no_message);
    }

    /**
     * 获取留言消息列表
     *
     * @param isRefresh true为刷新 否则为加载更多
     * @param pos       页码
     */
    private void loadMessages(final boolean isRefresh, final int pos) {
        // The second argument is the current time in whole seconds, e.g. 12345 ms becomes 12.
        // Errors go to onLoadError with the same flag and page, so any retry repeats this exact
        // request.
        RestApi.getApiService().userMessage(pos,
                (System.currentTimeMillis() / 1000)).compose(RxSchedulers.io_main()).subscribe(response ->
                        onMessagesLoaded(isRefresh, response), error -> {
                    onLoadError(isRefresh, pos, error);
                }
        );
    }

    private void onMessagesLoaded(boolean isRefresh, ListResponseModel response) {
        // Returns early once the fragment has no activity, since the adapter is built with the
        // activity as its context.
        if (getActivity() == null) {
            return;
        }
        List items = (List) response.getItems();
        if (!ListUtils.isEmpty(items)) {
            ArrayList<SystemNotice> arrayList = new ArrayList<SystemNotice>();
            arrayList.addAll(items);
            // The first non-empty result creates the adapter whether it was a refresh or not.
            // Later results replace the items on refresh, and only a load-more advances page: with
            // page 1, a pull up requests 2, success sets page to 2, and the next pull up requests
            // 3. A failed load-more leaves page unchanged, so its retry asks for the same page.
            if (adapter == null) {
                adapter = new SystemMessageAdapter(getActivity(), true, arrayList);
                listView.setAdapter(adapter);
            }
            else if (isRefresh) {
                adapter.replaceItems(arrayList);
            } else {
                page += 1;
                adapter.appendItems(arrayList);
            }
            if (adapter.isEmpty()) {
                showEmptyState();
            }
            // hasNext decides whether the footer stays for further paging.
            listView.setFooterShown(response.hasNext());
            listView.onRefreshComplete();
            frameView.setContainerShown(true);
            return;
        }

        // An empty page after items are shown marks the end of the list, so the footer is hidden.
        // With no items at all, the empty panel is shown instead.
        listView.onRefreshComplete();
        if (adapter != null && !adapter.isEmpty()) {
            listView.setFooterShown(false);
        } else {
            showEmptyState();
        }
    }

    private void onLoadError(boolean isRefresh, int pos, Throwable error) {
        if (getActivity() == null) {
            return;
        }
        listView.onRefreshComplete();
        // Server code 200001 is handled the same as an empty result.
        if (error instanceof ApiError && ((ApiError) error).getCode() == 200001) {
            showEmptyState();
            return;
        }
        // Offline, the frame's repeat action retries the same page and mode. Online failures retry
        // from the footer when items are already shown, or from the frame when the list is empty.
        if (!RxHttp.checkNetWork()) {
            frameView.setRepeatRunnable(() -> retryFirstPage(isRefresh, pos));
            return;
        }
        if (adapter != null && !adapter.isEmpty()) {
            listView.setFooterTryListener(() -> retryFooterLoad(isRefresh, pos));
        } else {
            frameView.setRepeatRunnable(() -> retryEmptyLoad(isRefresh, pos));
        }
    }


    /**
     * All three retry methods reissue loadMessages with the arguments captured from the failed
     * request.
     */
    final void retryFirstPage(final boolean isRefresh, final int pos) {
        loadMessages(isRefresh, pos);
    }


    final void retryEmptyLoad(final boolean isRefresh, final int pos) {
        loadMessages(isRefresh, pos);
    }


    final void retryFooterLoad(final boolean isRefresh, final int pos) {
        loadMessages(isRefresh, pos);
    }


    @Override
    public void onClick(final View v) {
        // Only the empty panel's container is handled; it reloads page 1 with the progress view
        // shown.
        switch (v.getId()) {
            case R.id.empty_container:
                frameView.setProgressShown(true);
                page = 1;
                loadMessages(true, 1);
                break;

            default:
                break;
        }
    }


    @Override
    public void onMenuSelected(final View view) {
        // Clearing is offered only when there are messages to clear.
        if (getActivity() == null || adapter == null || adapter.isEmpty()) {
            return;
        }
        // The confirm button calls clearMessages with the menu view, which later hosts the result
        // crouton.
        SnackBar bar = new SnackBar(getActivity(), App.getStr(R.string.clear_message_tip), App.getStr(R.string.ok), (clickView) -> clearMessages(view, clickView));
        bar.show();
    }

    private void clearMessages(View view, View clickView) {
        // Checked again because the list may have been emptied between showing the SnackBar and
        // the confirm tap.
        if (adapter == null || adapter.isEmpty()) {
            return;
        }
        // The timestamp here is in milliseconds, unlike the seconds sent by loadMessages.
        RestApi.getApiService().clearMessage("reply",
                System.currentTimeMillis()).compose(RxSchedulers.io_main()).subscribe(result ->
                onClearSuccess(view, result), error -> onClearError(view, error)
        );
    }

    private void onClearSuccess(final View view, RESTResult result) {
        adapter.clearItems();
        adapter.notifyDataSetChanged();

        frameView.setEmptyShown(true);
        listView.setFooterShown(false);
        // view is cast to ViewGroup to host the crouton, so it must be one or the cast throws
        // ClassCastException.
        PromptUtils.showCroutonInGroup(getActivity(), App.getStr(R.string.clear_message_complete), (ViewGroup) view);

    }

    private void onClearError(final View view, Throwable error) {
        Logcat.e(error, "clearMessage");
        PromptUtils.showCroutonInGroup(getActivity(), App.getStr(R.string.clear_message_fail), (ViewGroup) view);
    }


    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // Ignored until a first page has created the adapter. page itself advances only in
        // onMessagesLoaded.
        if (adapter != null) {
            loadMessages(false, page + 1);
        }
    }


    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // Resets page so later pull-ups continue from page 2.
        this.page = 1;
        loadMessages(true, 1);
    }
}
