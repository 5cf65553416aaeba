/*
 * Displays the invite ranking as a list fetched page by page with the "invite_top" request, with a
 * header view above the rows. loadRanks sends the page number as a request extra. showRanks
 * creates the adapter on the first success; after that it replaces items when isErase is set, or
 * appends them and advances pageIndex otherwise. handleError chooses, by error code and by whether
 * any rows are shown, between the empty view, a frame repeat runnable, hiding the footer and a
 * footer retry. Each retry path calls loadRanks again with the same extras. The initial load and
 * network-triggered reloads reset pageIndex to 1.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.InviteRankItem;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.list.adapter.InviteRankListAdapter;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

// 邀请排行
public class InviteRankListFragment extends MyFragment
        implements PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

    @ID(id = R.id.fv_frame)
    private FrameView frameView;
    @ID(id = R.id.lv_list)
    private PullToRefreshListView listView;

    /**
     * Last page successfully appended. A pull-up requests pageIndex + 1, and the field advances
     * only when that page arrives, so a failed page is retried with the same number. After page 1,
     * a pull-up asks for 2; on success pageIndex becomes 2 and the next pull asks for 3.
     */
    private int pageIndex = 1;

    private InviteRankListAdapter adapter;

    // Request arguments of the response currently being shown, reused by the empty-view retry.
    private Object[] shownExtras;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_ranklist, container, false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only pulling from the end triggers loading, which is why onPullDownToRefresh does
        // nothing.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        frameView.setProgressShown(true);
        setupHeader();
        // The assignment resets the field and passes 1 as the only request extra.
        loadRanks(true, pageIndex = 1);
    }

    private void setupHeader() {
        View view = View.inflate(getActivity(), R.layout.invite_ranklist_head, null);
        // Binds any @ID fields found in the header layout; the header is added before showRanks
        // sets the adapter.
        ViewHelper.init(this, view);
        listView.getRefreshableView().addHeaderView(view);
    }

    private void loadRanks(boolean isErase, Object... extras) {
        RxHttp.callItems(this, "invite_top", InviteRankItem.class, (result, more, ext)
                        -> {
                    // Set only on success, so the empty-view retry repeats the request that
                    // produced the rows on screen.
                    shownExtras = extras;
                    showRanks(isErase, result, more, ext);
                }
                ,
                (isVisibleToUser, e)
                        -> handleError(isErase, extras, isVisibleToUser, e), extras);
    }

    private void showRanks(boolean isErase, ArrayList<InviteRankItem> result, Boolean more, Map<String, ?> ext) {
        if (getActivity() != null) {
            frameView.setContainerShown(true);
            // The first successful response builds the adapter with its rows whatever isErase
            // says, and does not advance pageIndex.
            if (adapter == null) {
                adapter = new InviteRankListAdapter(getActivity(), result);
                listView.setAdapter(adapter);
            } else {
                if (isErase) {
                    adapter.replaceItems(result);
                } else {
                    ++pageIndex;
                    adapter.appendItems(result);
                }
            }
            // more decides whether the load-more footer stays visible for further pull-ups.
            listView.setFooterShown(more);
            if (adapter.isEmpty()) {
                frameView.setEmptyShown(true);
                frameView.setEmptyListener(v -> {
                    onEmptyRetry(isErase, ext, v);
                });
            }
            // Posted after every successful display, including one with no rows.
            BusProvider.post(new InitUserDataEvent());
            listView.onRefreshComplete();
        }
    }

    private void onEmptyRetry(boolean isErase, Map<String, ?> ext, View v) {
        frameView.showLoading(true);
        loadRanks(isErase, shownExtras);
    }

    private void handleError(boolean isErase, Object[] extras, boolean isVisibleToUser, HttpException e) {
        if (getActivity() != null) {
            // Stops the pull indicator first, so a failed page load does not leave the list
            // refreshing.
            listView.onRefreshComplete();
            switch (e.code) {
                case 4:
                case 5:
                    // Codes 4 and 5 show the empty view only when no rows exist; with rows present
                    // the footer is hidden, so no further pages are offered.
                    if (adapter == null || adapter.isEmpty()) {
                        frameView.setEmptyShown(true);
                        frameView.setEmptyListener(v -> onEmptyClick(isErase, extras, v));
                    } else {
                        listView.setFooterShown(false);
                    }
                    break;
                case -1:
                    // Code -1 sets a repeat runnable only for an empty list; with rows shown
                    // nothing else changes.
                    if (adapter == null || adapter.isEmpty()) {
                        frameView.setRepeatRunnable(() -> repeatLoad(isErase, extras));
                    }
                    break;
                default:
                    if (adapter == null || adapter.isEmpty()) {
                        frameView.setRepeatRunnable(() -> retryLoad(isErase, extras));
                    } else {
                        // With rows shown, the failed page is retried from the footer with the
                        // same extras, so the same page number is requested.
                        listView.setFooterTryListener(() -> footerRetry(isErase, extras));
                    }
                    break;
            }
        }
    }

    final void repeatLoad(boolean isErase, Object[] extras) {
        loadRanks(isErase, extras);
    }

    private void onEmptyClick(boolean isErase, Object[] extras, View v) {
        loadRanks(isErase, extras);
    }

    final void retryLoad(boolean isErase, Object[] extras) {
        loadRanks(isErase, extras);
    }

    final void footerRetry(boolean isErase, Object[] extras) {
        loadRanks(isErase, extras);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // Pull-ups before the first successful load are ignored.
        if (adapter != null) {
            loadRanks(false, pageIndex + 1);
        }
    }

    @Subscribe
    public void onNetEvent(NetEvent event) {
        // Reloads from page 1 only when nothing is shown yet, so a network event leaves rows the
        // user has already paged through in place.
        if (RxHttp.checkNetWork() && (adapter == null || adapter.isEmpty())) {
            loadRanks(true, pageIndex = 1);
        }
    }

}
