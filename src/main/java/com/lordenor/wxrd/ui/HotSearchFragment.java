/*
 * Drives an article search screen: until a word is searched it shows a header with hot-search
 * entries and stored search history, then hides that header and pages article results into a
 * pull-to-refresh list through HttpManager requests. searchWord is the common entry for typed
 * submits, hot-search taps, history taps and the preset "word" argument; it resets paging, calls
 * submitSearch and records the word with addHistoryRecord. mPage and mLastWrod carry state between
 * the first search and later pull-up loads. History rows live in a content provider table keyed by
 * word and type; showHistory reads them on a background executor and renders them with per-row
 * delete and a clear-all footer. onCreate must read the arguments before onActivityCreated uses
 * mType and mLastWrod.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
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
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.BackgroundTask;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.SearchView.OnSearchListener;
import com.lordenor.wxrd.widget.SearchView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索
 *
 */

public class HotSearchFragment extends MyFragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

    /**
     * Values of mType from the "type" argument; HOT_SEARCH (1) hides the hot-search entries in the
     * header and switches the hint text, while LIST_SEARCH (0) shows them and is also the type
     * value stored with every history row.
     */
    public static final int HOT_SEARCH = 1;
    public static final int LIST_SEARCH = 0;

    @ID(id = R.id.frameview)
    FrameView mFrameView;
    @ID(id = R.id.search_view)
    private SearchView mSearchView;
    @ID(id = R.id.searchlist)
    PullToRefreshListView mListView;

    /**
     * Next page to request; reset to 1 for each new word and increased only after a page comes
     * back non-empty.
     */
    int mPage = 1;

    HomeListAdapter mAdapter;
    @ID(id = R.id.head_view)
    private View mHeaderView;

    /**
     * Article lists keyed by word, written only by querySearch and cleared then nulled in
     * onDestroy.
     */
    HashMap<String, ArrayList<Article>> mCacheArticales;
    SearchHistoryAdapter mHistoryAdapter;

    /**
     * History container, assigned in showHistory; deletePattern and the history click handlers
     * read it and rely on that assignment having happened.
     */
    LinearLayoutForListView layout;

    private ArrayList<HotSearch> mHotSearchs;
    /**
     * Word of the latest search, compared in searchWord to skip repeat submits and passed to
     * submitSearch on pull-up loads.
     */
    private String mLastWrod;
    private int mType;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_history, container, false);
        // Binds the @ID fields and @MethodClick handlers against the inflated view before it is
        // returned.
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCacheArticales = new HashMap<>();

        // Without arguments mLastWrod stays null and mType stays 0, so the screen starts in
        // LIST_SEARCH mode with no preset word.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLastWrod = bundle.getString("word");
            mLastWrod = TextUtils.isEmpty(mLastWrod) ? "" : mLastWrod;
            mType = bundle.getInt("type", LIST_SEARCH);
            mHotSearchs = bundle.getParcelableArrayList("items");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only pulling from the end is enabled, so every refresh gesture means loading the next
        // page rather than reloading.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        mSearchView.setSubmitShow(true);
        mSearchView.setHintText(1 == mType ? R.string.question_search : R.string.search_hint);
        mSearchView.setOnSearchListener(new OnSearchListener() {
            @Override
            public void onTextChanged(CharSequence newText) {
                // Emptying the box returns to the header and clears results, but only once an
                // adapter exists; before the first search nothing changes.
                if (mAdapter != null && TextUtils.isEmpty(newText)) {
                    addHeaderView();
                    mAdapter.clearItems();
                    mListView.setFooterShown(false);
                    mAdapter.notifyDataSetChanged();
                    mFrameView.setContainerShown(true);
                }
            }

            @Override
            public void onSearch(CharSequence text) {
                searchWord(text, false);
            }
        });

        // A preset word runs a forced search at once; with no word, HOT_SEARCH mode shows the
        // header and creates an empty adapter so the later mAdapter checks pass.
        if (!TextUtils.isEmpty(mLastWrod)) {
            searchWord(mLastWrod, true);
        } else {
            if (HOT_SEARCH == mType) {
                mListView.setFooterShown(false);
                mFrameView.setContainerShown(true);
                addHeaderView();
                if (mAdapter == null) {
                    initAdapter(null);
                }
            }
        }
    }

    /**
     * Switches from the header to the result list and hides the keyboard on every call;
     * autoComplete is true for calls from arguments, hot-search taps and history taps.
     */
    final void searchWord(CharSequence newText, boolean autoComplete) {
        mHeaderView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mListView.setFooterShown(true);
        String word = newText.toString();
        InputMethodUtils.hideSoftInputFromActivity(getActivity());// 隐藏输入法
        // Forced searches always run. A repeated manual submit of the same word only resets the
        // views, without a new request.
        if (autoComplete || !word.equals(mLastWrod)) {
            mPage = 1;
            mLastWrod = word;
            // Old results are dropped so pages of the new word are not appended after those of the
            // previous word.
            if (mAdapter != null) {
                mAdapter.clearItems();
            }
            mSearchView.setEditText(word);
            mFrameView.setProgressShown(true);
            submitSearch(mLastWrod);
            // The raw word is recorded even when submitSearch rejects it as empty after
            // normalising.
            addHistoryRecord(mLastWrod);
        }
    }

    /**
     * 查询搜索
     *
     * @param word
     */
    private void querySearch(final String word) {

        // A cached list is reused without a request; a word is cached only after a non-empty
        // page-1 reply, and mAdapter must already exist here.
        if (mCacheArticales.containsKey(word)) {
            mAdapter.setItems(mCacheArticales.get(word));
            return;
        }

        HttpManager.requestWithListener(this, "search_article", new HttpManager.ResponseListener() {

            @Override
            public void onSuccess2(boolean fromCache, int code, String data) {
                if (getActivity() != null) {
                    // The reply is parsed only when fromCache is true; otherwise only the refresh
                    // indicator is stopped.
                    if (fromCache) {
                        JsonUtils.parseArray(data, Article.class, (o) -> {

                            ArrayList<Article> datas = o;

                            if (getActivity() == null || datas == null || datas.isEmpty()) {
                                return;
                            }
                            mAdapter.setItems(datas);
                            mCacheArticales.put(word, datas);
                            // Fewer than 10 items marks the last page, e.g. 7 items hide the
                            // load-more footer.
                            if (10 > datas.size()) {
                                mListView.setFooterShown(false);
                            }
                            mFrameView.setContainerShown(false);
                        });
                    }
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onFail(boolean fromCache, Exception e) {
                mListView.onRefreshComplete();
            }
        }, word, 1);
    }

    /**
     * 提交搜索
     *
     * @param keyword
     */
    final void submitSearch(String keyword) {
        // The keyword is normalised by StringUtils.toSearchWord; an empty result shows the
        // no-result state and sends no request.
        final String word = StringUtils.toSearchWord(keyword);
        if (TextUtils.isEmpty(word)) {
            mFrameView.setNoResultShown(true);
            return;
        }
        HttpManager.requestWithListener(this, "search_article", new HttpManager.ResponseListener() {

            @Override
            public void onSuccess2(boolean fromCache, int code, String data) {
                if (getActivity() != null) {
                    // As in querySearch, only a reply flagged fromCache is parsed; any other
                    // success shows the empty state when nothing is listed.
                    if (fromCache) {
                        JsonUtils.parseArray(data, Article.class, (o)->{

                            final ArrayList<Article> datas = o;
                            if (datas != null && !datas.isEmpty()) {
                                // mPage grows only on a non-empty page: the first search asks page
                                // 1, 10 items move mPage to 2, and the next pull-up asks page 2;
                                // an empty page leaves mPage unchanged.
                                ++mPage;
                                if (mAdapter == null) {
                                    initAdapter(datas);
                                } else {
                                    mAdapter.addItems(datas);
                                }
                                // Fewer than 10 items is treated as the last page, so the
                                // load-more footer is hidden.
                                if (10 > datas.size()) {
                                    mListView.setFooterShown(false);
                                }
                                mFrameView.setContainerShown(true);
                            } else if (mAdapter == null || mAdapter.isEmpty()) {
                                mFrameView.setEmptyShown(true);
                            }
                        });
                    } else if (mAdapter == null || mAdapter.isEmpty()) {
                        mFrameView.setEmptyShown(true);
                    }
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onFail(boolean fromCache, Exception e) {
                mListView.onRefreshComplete();
                // A failure flagged fromCache shows the error view; other failures with an
                // exception register a retry that resubmits the same normalised word at the
                // current mPage.
                if (fromCache) {
                    mFrameView.showErrorView();
                } else {
                    if (e != null) {
                        mFrameView.setRepeatRunnable(() -> {
                            submitSearch(word);
                        });
                    }
                }

            }
        }, word, mPage);
    }

    final void initAdapter(ArrayList<Article> datas) {
        // The value 9 passed here is the same one written to item.from when an article is opened
        // from this screen.
        mAdapter = new HomeListAdapter(getActivity(), datas, 9, HomeListAdapter.LIST_TYPE_SEARCH);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {
            @Override
            public void onArticleOpen(View view, Article item) {
                Bundle bundle = new Bundle();
                // from is set on the adapter's own item object before it is put into the bundle
                // for WebViewActivity.
                item.from = 9;
                bundle.putParcelable("item", item);
                bundle.putLong("time", System.currentTimeMillis());
                WebViewActivity.launch(getActivity(), bundle);

            }

            @Override
            public void onArticleDislike(View view,int index, Article object) {

            }

            @Override
            public void onSearchWord(View view, String word) {
            }
        });
    }

    /**
     * Bound to cancel_btn through the annotation; closes the whole host activity.
     */
    @MethodClick(ids = R.id.cancel_btn)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                getActivity().finish();
                break;
        }
    }

    /**
     * Shows the header instead of the result list and fills it according to mType, then reloads
     * history; nothing happens once the fragment is detached.
     */
    final void addHeaderView() {
        if (getActivity() == null) {
            return;
        }
        mHeaderView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        TextView[] views = new TextView[]{
                (TextView) mHeaderView.findViewById(R.id.hot_search1),
                (TextView) mHeaderView.findViewById(R.id.hot_search2),
                (TextView) mHeaderView.findViewById(R.id.hot_search3),
                (TextView) mHeaderView.findViewById(R.id.hot_search4),
                (TextView) mHeaderView.findViewById(R.id.hot_search5),
                (TextView) mHeaderView.findViewById(R.id.hot_search6)
        };
        TextView hotBt = (TextView) mHeaderView.findViewById(R.id.hot_bt);

        if (mType == LIST_SEARCH) {
            // With no hot-search list this returns before showHistory, so history is not loaded in
            // that case.
            if (mHotSearchs == null) {
                return;
            }
            final int size = mHotSearchs.size();
            hotBt.setVisibility(View.VISIBLE);
            // Indexed by HotSearch.ishot, which must be 0, 1 or 2; index 0 holds -1, meaning no
            // trailing icon is set.
            int[] res = new int[]{
                    -1, R.drawable.icon_red_hot, R.drawable.icon_recommend
            };

            for (int index = 0; index < views.length; index++) {
                if (index < size) {
                    final HotSearch s = mHotSearchs.get(index);
                    views[index].setVisibility(View.VISIBLE);
                    views[index].setText(App.getStr(R.string.hot_search, s.name));
                    views[index].setOnClickListener((v)->{

                            // A hot-search tap searches its word, while the label shows its name.
                            searchWord(s.word, true);
                    });
                    if (-1 != res[s.ishot]) {
                        views[index].setCompoundDrawablesWithIntrinsicBounds(0, 0, res[s.ishot], 0);
                    }
                } else if (index == size && size % 2 != 0) {
                    views[index].setVisibility(View.INVISIBLE);
                } else {
                    views[index].setVisibility(View.GONE);
                }
            }
        } else if (1 == mType) {
            hotBt.setVisibility(View.GONE);
            for (TextView view : views) {
                view.setVisibility(View.GONE);
            }
        }

        showHistory();
    }

    /**
     * 显示搜索历史
     */
    private void showHistory() {
        layout = (LinearLayoutForListView) mHeaderView.findViewById(R.id.search_hitory);
        final View historyTitle = mHeaderView.findViewById(R.id.history_bt);

        AsyncExecutor.execute(new BackgroundTask<ArrayList<SearchHistory>>() {
            @Override
            public ArrayList<SearchHistory> run() {
                // Loads history rows of type LIST_SEARCH, newest ut first, whatever the current
                // mType is.
                return new SearchHistory().getLists("type=?", new String[]{String.valueOf(LIST_SEARCH)}, "ut DESC");
            }

            @Override
            public void postRun(ArrayList<SearchHistory> models) {
                if (models != null && models.size() > 0) {
                    historyTitle.setVisibility(View.VISIBLE);
                    // The adapter is built once with the delete handler; later calls only replace
                    // its items.
                    if (mHistoryAdapter == null) {
                        mHistoryAdapter = new SearchHistoryAdapter(getActivity(), models,
                                (v)->{
                                        switch (v.getId()) {
                                            case R.id.delete_view:
                                                // The delete button's parent is taken as the row,
                                                // which is collapsed and then removed; the stored
                                                // row is deleted by the word kept in the button's
                                                // tag.
                                                View itemView = (View) v.getParent();
                                                deletePattern(itemView);
                                                // Two or fewer children means the row being deleted
                                                // was the last one next to the clear footer added
                                                // below, so the history title is hidden.
                                                if (layout.getChildCount() <= 2) {
                                                    historyTitle.setVisibility(View.GONE);
                                                }
                                                App.getAppResolver().delete(
                                                        MyTable.URI_SEARCH_HISTORY,
                                                        " word = ? and type=? ",
                                                        new String[]{(String) v.getTag(), String.valueOf(LIST_SEARCH)});
                                                break;
                                        }

                                });// 搜索关键历史
                        layout.setAdapter(mHistoryAdapter);
                    } else {
                        mHistoryAdapter.setItems(models);
                    }

                        // Tapping a history entry reruns it as a forced search, which also
                        // refreshes its ut through addHistoryRecord.
                        layout.setOnItemClickListener((view, object, index) -> {
                        SearchHistory history = (SearchHistory) object;
                        if (history != null) {
                            searchWord(history.word, true);
                        }
                    });
                    if (models != null && getActivity() != null) {
                        // A clear footer is appended after the rows; its handler empties the
                        // layout and deletes every LIST_SEARCH history row.
                        View viewFooter = View.inflate(getActivity(), R.layout.list_item_footer_clear, null);
                        viewFooter.findViewById(R.id.clear_view).setOnClickListener((v)->{

                                historyTitle.setVisibility(View.GONE);
                                layout.removeAllViews();
                                App.getAppResolver().delete(MyTable.URI_SEARCH_HISTORY, " type=? ",
                                        new String[]{String.valueOf(LIST_SEARCH)});
                        });
                        layout.addView(viewFooter);
                    }

                } else {
                    historyTitle.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 添加搜索记录
     *
     * @param word
     */
    private void addHistoryRecord(final String word) {

        RunUtils.runAsync(() -> {
            Cursor cursor = null;
            ContentResolver resolver = App.getAppResolver();
            try {
                // Existing rows are matched by word alone, not by type.
                cursor = resolver.query(MyTable.URI_SEARCH_HISTORY, null, "word = ?", new String[]{word}, null);
                if (cursor != null && cursor.moveToNext()) {
                    // For a known word only ut is updated, to the current time in seconds, which
                    // moves it to the top of showHistory's newest-first order.
                    AppConfig config = new AppConfig("ut", String.valueOf(System.currentTimeMillis() / 1000));
                    resolver.update(MyTable.URI_SEARCH_HISTORY, config.getContentValues(), "word=? ", new String[]{word});
                } else {
                    // New words get ct and ut set to the current epoch time in seconds.
                    SearchHistory model = new SearchHistory();
                    model.word = word;
                    model.type = LIST_SEARCH;
                    model.ct = System.currentTimeMillis() / 1000;
                    model.ut = System.currentTimeMillis() / 1000;
                    resolver.insert(MyTable.URI_SEARCH_HISTORY, model.getContentValues());
                }
            } finally {
                // The cursor is closed in finally, so it is released even if update or insert
                // throws.
                if (cursor != null && !(cursor.isClosed())) {
                    cursor.close();
                }
            }
        });
    }

    /**
     * Collapses a history row and removes it from the layout once the animation ends.
     */
    final void deletePattern(final View view) {
        collapse(view, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // With at most two children left the remaining footer is cleared too, matching the
                // title being hidden in the delete handler.
                if (layout.getChildCount() <= 2) {
                    layout.removeAllViews();
                } else {
                    layout.removeView(view);
                }

            }
        });
    }

    private void collapse(final View v, Animation.AnimationListener l) {
        // The height is taken before animating, and each frame sets a fraction of it.
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the view is made GONE; before that its height shrinks linearly, e.g.
                // 120 px at time 0.25 becomes 120 - 30 = 90 px.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that this animation changes the
                // view's layout bounds.
                return true;
            }
        };

        if (l != null) {
            anim.setAnimationListener(l);
        }
        // The collapse lasts 500 ms, after which the listener passed by deletePattern removes the
        // row.
        anim.setDuration(500);
        v.startAnimation(anim);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // A pull-up loads the next page of the last searched word, using the mPage left by the
        // previous reply.
        submitSearch(mLastWrod);
    }

    @Override
    public void onDestroy() {

        // The cache is cleared and nulled only when it holds entries; an empty map stays assigned.
        if (!mCacheArticales.isEmpty()) {
            mCacheArticales.clear();
            mCacheArticales = null;
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 要减去HeaderView
        int index = position - mListView.getRefreshableView().getHeaderViewsCount();

        if (index < 0 || null == mAdapter) {
            return;
        }

        Article item = mAdapter.getItem(index);
        if (null == item) {
            return;
        }

        Bundle bundle = new Bundle();
        // Marks the article with the same source value 9 that the adapter's open handler uses
        // before launching WebViewActivity.
        item.from = 9;
        bundle.putParcelable("item", item);
        bundle.putLong("time", System.currentTimeMillis());
        WebViewActivity.launch(getActivity(), bundle);
    }
}
