/*
 * Searches accounts by keyword, shows the results in a list that loads further pages on pull-up,
 * and opens details, toggles subscriptions or opens the add-account screen. A search starts from
 * the search view or from a "word" argument. It passes through loadItems, which skips repeats and
 * shows progress, and then searchAccounts, which sends the request. The response ends in
 * onSearchResult or onSearchError, which switch the frame view, the list footer and the add
 * layout. The shared keyword and page fields hold the current search, and responses for an older
 * keyword are dropped.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.event.SubscribeEvent;
import com.lordenor.wxrd.list.adapter.SearchNumberAdapter;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.SearchView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

public class AccountSubscribeSearchFragment extends MyFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {
    /**
     * Created on the first non-empty result and kept for the fragment's life; while it is null, no
     * result has been shown yet, and several branches rely on that.
     */
    private SearchNumberAdapter adapter;
    private Unbinder unbinder;

    @BindView(R.id.rl_add_number)
    View mAddLayout;
    @BindView(R.id.fv_frame)
    FrameView mFrameView;
    @BindView(R.id.lv_list)
    PullToRefreshListView mListView;
    @BindView(R.id.sv_search_view)
    SearchView mSearchView;

    /**
     * Last submitted keyword: loadItems ignores a repeat of it, success callbacks compare against
     * it to drop stale responses, and it is cleared when the text is emptied so the same word can
     * be searched again.
     */
    private String keyword;
    /**
     * Set to 1 for each new search. It is incremented only when a result is appended to an
     * existing adapter that already holds items. A pull-up asks for page + 1 but does not change
     * this value until results arrive.
     */
    private int page;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribe_search, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pull only from the end, so the gesture means "load the next page" and onPullUpToRefresh
        // handles it.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mSearchView.showIme();
        mSearchView.setHintText(R.string.search_number);

        mSearchView.setOnSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onTextChanged(CharSequence text) {
                // Clearing the text resets the list only after results have been shown; before
                // that there is nothing to clear.
                if (TextUtils.isEmpty(text) && adapter != null) {
                    keyword = null;
                    mListView.setFooterShown(false);
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                    mSearchView.showIme();
                }
            }

            @Override
            public void onSearch(CharSequence text) {
                page = 1;
                loadItems(text.toString(), page);
            }
        });
        // A "word" argument starts a search at once, e.g. when this screen is opened with a
        // keyword already chosen.
        Bundle b = getArguments();
        if (b != null) {
            String keywork = b.getString("word");

            if (!TextUtils.isEmpty(keywork)) {
                page = 1;
                loadItems(keywork, page);
            }
        }
    }


    private void loadItems(String text, int page) {
        // Searching "abc" twice in a row sends no second request; a different or newly cleared
        // keyword passes.
        if (!TextUtils.isEmpty(keyword) && keyword.equals(text)) {
            return;
        }

        keyword = text;
        // adapter 不为 null 又没有数据，继续显示ProgressBar .
        if (adapter != null) {
            adapter.clearItems();
        }
        mFrameView.setProgressShown(true);
        InputMethodUtils.hideSoftInputFromActivity(getActivity());
        searchAccounts(keyword, page);
    }


    private void searchAccounts(final String keyword, final int page) {
        // If the converted word is empty, the empty-query state is shown and no request is sent.
        final String word = StringUtils.toSearchWord(keyword);
        if (TextUtils.isEmpty(word)) {
            mFrameView.setEmptyQueryShown(true);
            return;
        }
        // Keeps the box showing the searched keyword, which matters when the search came from an
        // argument or a retry.
        mSearchView.setEditText(keyword);
        // The success callback checks the captured keyword against the current one, so a late page
        // for an old search is not appended; the error callback has no such check.
        RxHttp.callItems(this, "account_list", SubscribeItem.class, (items, noMore, extra) -> {
            if (TextUtils.equals(keyword, this.keyword)) {
                onSearchResult(items, noMore, extra);
            }
        }, (httpRequest, errorBean) -> onSearchError(keyword, page, httpRequest, errorBean), -1, page, word);
    }

    private void onSearchResult(ArrayList<SubscribeItem> list, Boolean noMore, Map<String, String> extra) {
        if (null == getActivity()) {
            return;
        }
        // Hidden first; it is shown again only when nothing came back and no list exists.
        mAddLayout.setVisibility(View.GONE);
        if (list == null || list.isEmpty()) {
            if (adapter == null) {
                mAddLayout.setVisibility(View.VISIBLE);
                mFrameView.setEmptyShown(true);
            }
        } else {
            if (adapter == null) {
                adapter = new SearchNumberAdapter(getActivity(), list);
                mListView.setAdapter(adapter);
                adapter.setOnSubscribeListener((v, item) -> {
                    onSubscribeClicked(v, item);
                });
            } else {
                // page advances only when items are added to a non-empty list. With page 1, a
                // pull-up asks for 2, and page becomes 2 when those items arrive. After a new
                // search has cleared the list, its first results leave page at 1.
                if (!adapter.isEmpty()) {
                    this.page++;
                }
                adapter.appendItems(list);
            }
            // The footer follows the server's noMore flag.
            mListView.setFooterShown(noMore);
            mFrameView.setContainerShown(true);
        }

        // Ends the pull-up indicator on every path, including empty results.
        mListView.onRefreshComplete();
    }

    private void onSubscribeClicked(TextView view, SubscribeItem item) {
        ServerUtils.subscribeAccountWithView(getActivity(), view, item, !item.isSub, item.account, String.valueOf(item.id), null);
    }

    /**
     * The error code picks the feedback. With -1, a retry is offered on the frame view only if
     * nothing is listed. With 4 or 5, the add layout and empty state appear if nothing is listed;
     * otherwise the footer is hidden. Any other code offers a retry on the frame, or on the footer
     * if items are already listed. Each retry captures the failed request's keyword and page.
     */
    final void onSearchError(String keyword, int page, boolean httpRequest, HttpException errorBean) {
        if (null == getActivity()) {
            return;
        }
        switch (errorBean.code) {
            case -1:
                if (adapter == null || adapter.isEmpty()) {
                    mFrameView.setRepeatRunnable(() -> retryAfterNoConnection(keyword, page));
                }
                break;
            case 4:
            case 5:
                if (adapter == null || adapter.isEmpty()) {
                    // 没搜到(code 5, 空列表)时再次提供添加公众号
                    mAddLayout.setVisibility(View.VISIBLE);
                    mFrameView.setEmptyShown(true);
                } else {
                    mListView.setFooterShown(false);
                }
                break;
            default:
                if (adapter == null || adapter.isEmpty()) {
                    mFrameView.setRepeatRunnable(() -> retryAfterError(keyword, page));
                } else {
                    mListView.setFooterTryListener(() -> retryFooter(keyword, page));
                }
                break;
        }
        mListView.onRefreshComplete();
    }

    /**
     * Each retry repeats the exact failed request through searchAccounts, bypassing loadItems, so
     * its repeat check and list clearing are skipped.
     */
    final void retryAfterNoConnection(String keyword, int page) {
        searchAccounts(keyword, page);
    }

    final void retryAfterError(String keyword, int page) {
        searchAccounts(keyword, page);
    }

    final void retryFooter(String keyword, int page) {
        searchAccounts(keyword, page);
    }

    private void addSearchHeader() {
        if (null == getActivity()) {
            return;
        }
        ListView realView = mListView.getRefreshableView();
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.search_number_header, null);
        realView.addHeaderView(header);
        header.setOnClickListener(AccountSubscribeSearchFragment.this::openAddNumber);
    }

    private void openAddNumber(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("word", keyword);
        MoreActivity.startWithFragmentClass((Activity) getActivity(), AccountAddFragment.class, bundle);
    }

    /**
     * The add layout passes the current keyword as "word" so the add screen opens with it.
     */
    @OnClick({R.id.iv_back, R.id.rl_add_number})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (null == getActivity()) {
                    return;
                }
                getActivity().finish();
                break;
            case R.id.rl_add_number:
                Bundle bundle = new Bundle();
                bundle.putString("word", keyword);
                MoreActivity.startWithFragmentClass((Activity) getActivity(), AccountAddFragment.class, bundle);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // Pull-up does nothing until a list exists; it asks for the next page but leaves page
        // unchanged until results arrive.
        if (adapter != null) {
            searchAccounts(keyword, page + 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views, so with one header, position 3 maps to adapter index
        // 2.
        int index = position - mListView.getRefreshableView().getHeaderViewsCount();
        SubscribeItem item = adapter.getItem(index);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(item.name)) {
            // strip the <em> highlight tags from the search result title
            bundle.putString("title", item.name.replaceAll("</?em>", ""));
        }
        // The detail screen gets the id as a string under "account_id".
        bundle.putString("account_id", String.valueOf(item.id));
        MoreActivity.startWithFragmentClass((Activity) getActivity(), AccountDetailFragment.class, bundle);
    }

    /**
     * Otto delivers subscription changes here; the changed item is handed to the adapter so a
     * listed entry can show its new state.
     */
    @Subscribe
    public void onSubscribeEvent(SubscribeEvent event) {
        if (adapter != null && event != null && event.subscribeItem != null) {
            adapter.updateItem(event.subscribeItem);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields and click listeners; a second call would throw.
        unbinder.unbind();
    }
}
