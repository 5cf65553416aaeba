/*
 * Runs an article search for a word passed in the fragment's arguments and pages the results into
 * a pull-to-refresh list, showing hot words and saved search history as a list header once the
 * search box is emptied. searchWord resets paging and calls submitSearch, which asks for page
 * mPage; each non-empty page builds or extends the adapter and advances mPage, and pulling up at
 * the list end asks for the next page. Each fetched word is inserted into, or re-stamped in, the
 * search history provider on a background thread. mHeaderView is set only while the hot-word
 * header is attached; both searchWord and a non-empty result detach it and set it back to null.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.MethodClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.AppConfig;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.HotSearch;
import com.lordenor.wxrd.bean.SearchHistory;
import com.lordenor.wxrd.db.MyDb;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.list.adapter.SearchHistoryAdapter;
import com.lordenor.wxrd.util.AsyncExecutor;
import com.lordenor.wxrd.util.BackgroundTask;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.SearchView.OnSearchListener;
import com.lordenor.wxrd.widget.SearchView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutForListView;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutForListView;

import java.util.ArrayList;

public class SearchAllFragment extends MyFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Pull-to-refresh wrapper around the result ListView; its refreshable view holds both the
     * optional hot-word header and the adapter rows.
     */
    @ID(id = R.id.xListView)
    PullToRefreshListView mListView;
    @ID(id = R.id.lyFrame)
    FrameView mFrameView;
    @ID(id = R.id.searchView)
    private SearchView mSearchView;
    /**
     * Stays null until the first non-empty result page arrives, and is then kept and reused for
     * every later search.
     */
    HomeListAdapter mAdapter;
    /**
     * History container inside the header, assigned in getHistory; it holds one child per loaded
     * history row plus the clear-all footer.
     */
    LinearLayoutForListView layout;
    /**
     * Word whose results are showing; searchWord compares against it to skip refetching the same
     * word, and pull-up paging reuses it.
     */
    private String mLastWrod;
    /**
     * Hot words from the arguments; without them addHeaderView adds no header, so history is never
     * shown either.
     */
    private ArrayList<HotSearch> mHotSearchs;
    /**
     * Next page to request: set to 1 for each new search and advanced only after a non-empty page,
     * so an empty or failed page is requested again on the next try.
     */
    int mPage = 1;
    View mHeaderView;

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_all, container,
                false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments carry the starting word under "word" and the hot words under "items";
        // onActivityCreated immediately searches that word and calls toString on it, so a word is
        // expected to be present.
        Bundle mData = getArguments();
        if (mData != null) {
            mLastWrod = mData.getString("word");
            mHotSearchs = mData.getParcelableArrayList("items");
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only pulling up at the end of the list triggers loading; onPullDownToRefresh does
        // nothing.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mSearchView.setHintText(R.string.search_query_hint);
        mSearchView.setOnSearchListener(new OnSearchListener() {
            @Override
            public void onTextChanged(CharSequence word) {
                // Acts only after at least one result page has created the adapter: emptying the
                // box restores the hot-word and history header when the list reports exactly one
                // header view, empties the results, hides the load-more footer and shows the
                // container.
                if (TextUtils.isEmpty(word) && mAdapter != null) {
                    if (1 == mListView.getRefreshableView()
                            .getHeaderViewsCount()) {
                        addHeaderView();
                    }
                    mAdapter.clearItems();
                    mListView.setFooterShown(false);
                    mAdapter.notifyDataSetChanged();
                    mFrameView.setContainerShown(true);
                }
            }

            @Override
            public void onSearch(CharSequence word) {
                // A search typed into the box is not forced, so resubmitting the word already
                // shown does not fetch again.
                searchWord(word, false);
            }
        });
        // Search Word
        searchWord(this.mLastWrod, true);
    }

    /**
     * @param query
     *            查询
     * @param isSelectHistory
     *            是否来自默认热词或历史词
     */
    final void searchWord(CharSequence query, boolean isSelectHistory) {
        // The load-more footer is shown again on every call, even when no new fetch follows.
        mListView.setFooterShown(true);
        final String word = query.toString();
        InputMethodUtils.hideSoftInputFromActivity(getActivity());
        // A word that is already showing is not fetched again unless it came from a hot word or
        // the history. The footer is still reset above.
        if (isSelectHistory || !mLastWrod.equals(word)) {
            // For example, with "java" showing, submitting "java" from the box fetches nothing,
            // while tapping "java" as a hot word or history entry refetches page 1.
            mPage = 1;
            mLastWrod = word;
            if (mAdapter != null) {
                // The adapter is emptied rather than dropped, so the first page of the new word is
                // appended into it by submitSearch.
                mAdapter.clearItems();
            }
            mSearchView.setEditText(word);
            // The progress view stays up until a response switches the frame to the container,
            // empty or error state.
            mFrameView.setProgressShown(true);
            submitSearch(this.mLastWrod);
            addHistoryRecord(this.mLastWrod);
        }
        // The header is detached whether or not a new fetch was started.
        if (mHeaderView != null) {
            mListView.getRefreshableView().removeHeaderView(mHeaderView);
            mHeaderView = null;
        }
    }

    final void submitSearch(final String word) {
        // Requests "search_article" with the word and the current mPage; retries from the frame
        // view reuse the same word.
        HttpManager.requestWithListener(this, "search_article",
                new HttpManager.ResponseListener() {

                    @Override
                    public void onSuccess2(boolean fullScreen, int code,
                            String json) {
                        // A response arriving after the fragment has left its activity is dropped
                        // before any view is touched, and onRefreshComplete is then not called
                        // either.
                        if (getActivity() == null) {
                            return;
                        }
                        // Only a fullScreen response is parsed as a JSON array of articles;
                        // otherwise the empty view is shown, but only if no results are listed
                        // yet.
                        if (fullScreen) {
                            JsonUtils.parseArray(json, Article.class, o -> {
                                ArrayList<Article> lists = o;
                                // An empty page leaves mPage unchanged and shows the empty view
                                // only when nothing has been listed, so a later empty page keeps
                                // earlier results on screen.
                                if (lists == null || lists.isEmpty()) {
                                    if (mAdapter == null || mAdapter.isEmpty()) {
                                        mFrameView.setEmptyShown(true);
                                    }
                                    return;
                                }
                                // For example, a first search starts at page 1; a non-empty result
                                // moves mPage to 2, which the next pull-up requests.
                                mPage++;
                                // 适配器为空则设置适配器
                                if (mAdapter == null) {
                                    // The first non-empty page creates the adapter, installs it on
                                    // the list and attaches the article click handler; later pages
                                    // and later searches append to it.
                                    mAdapter = new HomeListAdapter(
                                            getActivity(), lists,
                                            9, HomeListAdapter.LIST_TYPE_SEARCH);
                                    mListView.setAdapter(mAdapter);
                                    mAdapter.setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {
                                        @Override
                                        public void onArticleOpen(View v,
                                                Article article) {
                                            // Opening an article passes its url, ids, title,
                                            // thumbnail, the article itself, a source value of 9
                                            // and the current time to the web view screen.
                                            Bundle bundle = new Bundle();
                                            bundle.putString("url", article.url);
                                            bundle.putLong("webview_oid",
                                                    article.oid);
                                            bundle.putString("id", article.id);
                                            bundle.putString("account_id",
                                                    article.account_id);
                                            bundle.putString("title", article.title);
                                            bundle.putParcelable("item", article);
                                            bundle.putString("webview_thumb",
                                                    article.thumb);
                                            bundle.putInt("from", 9);
                                            bundle.putLong("time",
                                                    System.currentTimeMillis());
                                            WebViewActivity.launch(getActivity(),
                                                    bundle);
                                        }

                                        @Override
                                        public void onArticleDislike(View v, int position, Article article) {
                                        }

                                        @Override
                                        public void onSearchWord(View v, String word) {
                                        }
                                    });
                                } else {
                                    mAdapter.appendItems(lists);
                                }
                                // A page with fewer than ten articles is taken as the last one:
                                // for example, 7 items hide the load-more footer, while exactly 10
                                // keep it.
                                if (10 > lists.size()) {
                                    mListView.setFooterShown(false);
                                }
                                // 移除头部
                                if (mHeaderView != null) {
                                    mListView
                                            .getRefreshableView()
                                            .removeHeaderView(mHeaderView);
                                    mHeaderView = null;
                                }
                                mFrameView.setContainerShown(true);
                            });
                        } else {
                            if (mAdapter == null || mAdapter.isEmpty()) {
                                mFrameView.setEmptyShown(true);
                            }
                        }
                        // Ends the pull-up indicator for both parsed and non-fullScreen responses.
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onFail(boolean fullScreen, Exception e) {
                        // The refresh indicator is ended first so a failed pull-up does not stay
                        // spinning.
                        mListView.onRefreshComplete();
                        if (fullScreen) {
                            mFrameView.showError();
                        } else {
                            if (e != null) {
                                // A retry resubmits the same word; since mPage is not advanced on
                                // failure, it asks for the same page again.
                                mFrameView
                                        .setRepeatRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                submitSearch(word);
                                            }
                                        });
                            }
                        }
                    }
                }, word, mPage);
    }

    @MethodClick(ids = R.id.tvBack)
    public void onClick(View v) {
        // Closes the hosting activity when the back view is tapped.
        switch (v.getId()) {
        case R.id.tvBack:
            if (getActivity() != null) {
                getActivity().finish();
            }
            break;
        }
    }

    /**
     * 添加搜索热词
     */
    final void addHeaderView() {
        // Without an activity or hot words, no header is added and history is not loaded.
        if (getActivity() == null || mHotSearchs == null) {
            return;
        }
        // Each call inflates a fresh header and stores it in mHeaderView, which searchWord and a
        // result later detach.
        final ListView mXListView = mListView.getRefreshableView();
        mHeaderView = LayoutInflater.from(getActivity()).inflate(
            R.layout.layout_hot_search, null);
        mXListView.addHeaderView(mHeaderView);
        // Six fixed slots; hot words beyond the sixth are not shown.
        final TextView[] tvs = new TextView[] {
            (TextView) mHeaderView
                .findViewById(R.id.hotSearch1),
            (TextView) mHeaderView
                .findViewById(R.id.hotSearch2),
            (TextView) mHeaderView
                .findViewById(R.id.hotSearch3),
            (TextView) mHeaderView
                .findViewById(R.id.hotSearch4),
            (TextView) mHeaderView
                .findViewById(R.id.hotSearch5),
            (TextView) mHeaderView.findViewById(R.id.hotSearch6) };
        int hotSearchSize = mHotSearchs.size();
        int[] resIds = new int[] { Color.WHITE, R.drawable.search_rise_down,
                R.drawable.search_rise_up };
        // Each filled slot shows its word's name through a string resource and the resIds[1]
        // drawable on its right.
        for (int i = 0; i < tvs.length; i++) {
            if (i < hotSearchSize) {
                final HotSearch search = mHotSearchs.get(i);
                tvs[i].setVisibility(View.VISIBLE);
                tvs[i].setText(App.getResString(R.string.hot_search_text,
                        search.name));
                tvs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a hot word forces a search even if that word is already showing.
                        searchWord(search.word, true);
                    }
                });
                tvs[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, resIds[1], 0);
            } else {
                // For example, with 3 hot words, slot index 3 becomes INVISIBLE and keeps its
                // space, while indices 4 and 5 are GONE; with 4 words, slots 4 and 5 are both
                // GONE.
                if (i == hotSearchSize && hotSearchSize % 2 != 0) {
                    tvs[i].setVisibility(View.INVISIBLE);
                } else {
                    tvs[i].setVisibility(View.GONE);
                }
            }
        }
        // History fills the header just attached, so it must run after mHeaderView is set.
        getHistory();
    }

    private void addHistoryRecord(final String word) {
        // The provider is queried and written off the main thread.
        RunUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = App.getAppResolver();
                Cursor cursor = resolver.query(MyTable.URI_SEARCH_HISTORY, null,
                        "word = ?", new String[] { word }, null);
                // An existing row for the word only gets its "ut" value set to the current time in
                // seconds; a new word is inserted with ct and ut both set to that time.
                if (cursor != null && cursor.moveToNext()) {
                    AppConfig config = new AppConfig(
                            "ut",
                            String.valueOf(System.currentTimeMillis() / 1000));
                    resolver.update(MyTable.URI_SEARCH_HISTORY,
                            config.getContentValues(), "word=? ",
                            new String[] { word });
                } else {
                    SearchHistory history = new SearchHistory();
                    history.word = word;
                    history.ct = System.currentTimeMillis() / 1000;
                    history.ut = System.currentTimeMillis() / 1000;
                    resolver.insert(MyTable.URI_SEARCH_HISTORY,
                            history.getContentValues());
                }
            }
        });
    }

    private void getHistory() {
        // Reads both views from mHeaderView, so this only works while a header has been inflated.
        layout = (LinearLayoutForListView) mHeaderView
                .findViewById(R.id.historyList);
        final View view = mHeaderView.findViewById(R.id.llHistory);
        AsyncExecutor.execute(new BackgroundTask<ArrayList<SearchHistory>>() {
            @Override
            public ArrayList<SearchHistory> run() {
                return new SearchHistory().getLists(null, null, null);
            }

            @Override
            public void postRun(ArrayList<SearchHistory> datas) {
                // With no history rows, the whole history section is hidden.
                if (datas != null && datas.size() > 0) {
                    view.setVisibility(View.VISIBLE);
                    layout.setAdapter(new SearchHistoryAdapter(getActivity(), datas,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                    // The row is collapsed and its word, read from the delete
                                    // icon's tag, removed from the provider; the section is hidden
                                    // when two or fewer children remain, meaning only the row
                                    // being deleted and the clear-all footer.
                                    case R.id.iv_history_img:
                                        deletePattern((View) v.getParent());
                                        if (layout.getChildCount() <= 2) {
                                            view.setVisibility(View.GONE);
                                        }
                                        App.getAppResolver().delete(
                                                MyTable.URI_SEARCH_HISTORY,
                                                "word = ?",
                                                new String[] { (String) v
                                                        .getTag() });
                                        break;
                                    }
                                }
                            }));
                    layout.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, Object data,
                                int position) {
                            // Tapping a history entry forces a search for its word.
                            SearchHistory history = (SearchHistory) data;
                            if (history != null) {
                                searchWord(history.word, true);
                            }
                        }
                    });
                    if (datas != null && getActivity() != null) {
                                View footer = View.inflate(getActivity(),
                                        R.layout.layout_search_clean, null);
                                // 清空全部搜索历史
                                TextView textView = (TextView) footer
                                        .findViewById(R.id.tvDeleteAll);
                                // Clearing all hides the section, removes every row and the
                                // footer, and deletes every history row in the provider by passing
                                // no selection.
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        view.setVisibility(View.GONE);
                                        layout.removeAllViews();
                                        App.getAppResolver().delete(
                                                MyTable.URI_SEARCH_HISTORY, null, null);
                                    }
                                });
                                // Adds the footer as the last child, which is why the child counts
                                // above treat two children as one row left.
                                layout.addView(footer);
                            }
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }

    // 删除动画
    final void deletePattern(final View view) {
        // The row is removed only when the collapse ends; if at most the last row and the footer
        // remain, every child is removed instead.
        collapse(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (layout.getChildCount() <= 2) {
                    layout.removeAllViews();
                } else {
                    layout.removeView(view);
                }
            }
        });
    }

    private void collapse(final View v, Animation.AnimationListener al) {
        // Shrinks the view linearly from its measured height to zero over 500 ms, then hides it;
        // for example, a 120 px row at interpolated time 0.25 is set to 120 - 30 = 90 px.
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                    Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight
                            - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (al != null) {
            a.setAnimationListener(al);
        }
        a.setDuration(500);
        v.startAnimation(a);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the page in mPage for the word already showing, which is the page after the
        // last non-empty one.
        submitSearch(mLastWrod);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // List positions count header views first, so they are subtracted; for example, with 2
        // headers, position 5 opens adapter item 3, and a tap on a header opens nothing.
        int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
        if (position < headerCount || mAdapter == null) {
            return;
        }
        Article article = mAdapter.getItem(position - headerCount);
        // This path passes only the title, account id and article, fewer keys than the adapter's
        // open handler sends.
        Bundle bundle = new Bundle();
        bundle.putString("title", article.title);
        bundle.putString("account_id", article.account_id);
        bundle.putParcelable("item", article);
        WebViewActivity.launch(getActivity(), bundle);
    }
}
