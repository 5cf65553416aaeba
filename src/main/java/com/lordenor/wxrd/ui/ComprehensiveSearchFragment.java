/*
 * A search screen. With no query it shows locally stored search history, plus hot words read from
 * a stored config value. A submitted query is saved to history off the main thread and loaded page
 * by page from the "comprehensive_search" HTTP call into a list that loads more on pull-up. While
 * the user types, the same call returns items whose account names fill a suggestion popup. The
 * shared state is keyword, which is compared to skip repeat searches, together with pageIndex and
 * listAdapter. Arguments are read in onCreate, views are bound in onCreateView, and
 * onActivityCreated wires listeners and starts either the initial search or the history view.
 */
package com.lordenor.wxrd.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.HotSearchInfo;
import com.lordenor.wxrd.bean.SearchHistory;
import com.lordenor.wxrd.bean.SearchInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.list.adapter.SearchHistoryAdapter;
import com.lordenor.wxrd.list.adapter.SearchListAdapter;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.ui.menu.RelatedHotWordsPopup;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.SearchView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutForListView;
import com.solvatia.core.control.logcat.Logcat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action3;

/**
 * Only pull-up paging is implemented, because the list is set to PULL_FROM_END and
 * onPullDownToRefresh is empty.
 */
public class ComprehensiveSearchFragment extends MyFragment implements
        PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

    @BindView(R.id.sv_search_view)
    SearchView mSearchView;
    @BindView(R.id.fv_frame)
    FrameView mFrameView;
    @BindView(R.id.lv_list)
    PullToRefreshListView mListView;
    @BindView(R.id.in_search_header)
    View mSearchHeader;
    @BindView(R.id.tv_history_title)
    TextView mHistoryTitle;
    @BindView(R.id.ll_history_records)
    LinearLayoutForListView mLayoutListView;
    @BindView(R.id.ll_header)
    LinearLayout ll_header;
    @BindView(R.id.ll_hot_container)
    LinearLayout ll_hot_header;

    /**
     * The last searched word, kept raw and not encoded. doSearch compares against it to skip
     * repeats, onTextChanged skips suggestions for it, and the clear listener resets it to "" so
     * the same word can be searched again.
     */
    private String keyword;

    private SearchListAdapter listAdapter;
    private SearchHistoryAdapter historyAdapter;

    /**
     * 1 after every new search. A pull-up requests pageIndex + 1, and onSearchResults increments
     * it only when that page is appended. Example: after the first search pageIndex is 1, a
     * pull-up asks for 2, and a successful append makes it 2.
     */
    private int pageIndex;
    /**
     * Fallback word for an empty submit and the initial hint. Tapping a hot word overwrites it.
     */
    private String hotSearchText;
    private HashMap<String, ArrayList<SearchInfo>> resultCache;
    private String relatedWord;

    /**
     * Built once, on the first non-empty suggestion set, then reused with updateItems.
     */
    private RelatedHotWordsPopup relatedPopup;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hot_search, container, false);
        // Binding must finish before onActivityCreated, which uses every bound field; the Unbinder
        // is released in onDestroy.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultCache = new HashMap<>();

        Bundle bundle = getArguments();

        if (bundle != null) {
            // The "word" argument triggers an immediate search in onActivityCreated, and the
            // "hot_text" argument below becomes the hint and empty-submit fallback. Both are
            // normalized to "" so later isEmpty and equals checks behave the same for missing and
            // empty values.
            keyword = bundle.getString("word");

            if (TextUtils.isEmpty(keyword)) {
                keyword = "";
            }

            hotSearchText = bundle.getString("hot_text");

            if (TextUtils.isEmpty(hotSearchText)) {
                hotSearchText = "";
            }
        }
    }

    private void loadHotSearch() {
        // The stored JSON is rendered on the main thread; a failed read is only printed, and the
        // hot-word area is left as it was.
        DbHelper.queryConfig("hot_search").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        showHotSearch(s);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    void showHotSearch(String s) {

        // A null parse result leaves size at 0, so the container is just emptied.
        ArrayList<HotSearchInfo> hotSearchInfos = JsonUtils.parseList(s, HotSearchInfo.class);
        int size = 0;
        if (hotSearchInfos != null) {
            size = hotSearchInfos.size();
        }
        ll_hot_header.removeAllViews();
        // Hot words are laid out two per row. Example: with 5 words the rows are (0,1), (2,3) and
        // (4), and the last row hides its right label.
        for (int i = 0; i < size; i += 2) {

            View hsView = View.inflate(getActivity(), R.layout.view_hot_search, null);
            final TextView tv_left = (TextView) hsView.findViewById(R.id.tv_hot_left);
            final TextView tv_right = (TextView) hsView.findViewById(R.id.tv_hot_right);

            tv_left.setText(hotSearchInfos.get(i).name);

            if (i == 0) {
                // The first hot word replaces the hint set in onActivityCreated, because this runs
                // after that hint has been applied.
                mSearchView.setHintText(hotSearchInfos.get(i).name);
            }

            if (i + 1 < size) {
                tv_right.setText(hotSearchInfos.get(i + 1).name);
            } else {
                tv_right.setVisibility(View.GONE);
            }
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchHotWordLabel(tv_left, v);
                }
            });
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchHotWord(tv_right, v);
                }
            });
            ll_hot_header.addView(hsView);
        }
    }

    //点击标签左侧关键词
    private void searchHotWordLabel(TextView tv_left, View v) {
        hotSearchText = tv_left.getText().toString();
        // Passing false means that tapping the word already searched does nothing beyond swapping
        // the header for the list.
        doSearch(hotSearchText, false);
    }

    //点击标签右侧关键词
    private void searchHotWord(TextView tv_right, View v) {
        hotSearchText = tv_right.getText().toString();
        doSearch(hotSearchText, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // PULL_FROM_END limits the gesture to pull-up, which onPullUpToRefresh turns into loading
        // the next page.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(this);
        mListView.getRefreshableView().setDividerHeight(0);
        mSearchView.setSubmitShow(true);
        mSearchView.setEditTextFocus(true);

        if (!TextUtils.isEmpty(hotSearchText)) {
            mSearchView.setHintText(hotSearchText);
        } else {
            mSearchView.setHintText(R.string.search_like);
        }

        loadHotSearch();
        mSearchView.setOnSearchListener(new SearchView.OnSearchListener() {

            @Override
            public void onTextChanged(CharSequence text) {
                // Clearing the text returns to the history view and empties the results.
                // An empty adapter is created here if none exists yet.
                if (TextUtils.isEmpty(text)) {
                    loadSearchHistory();
                    if (listAdapter == null) {
                        showResultList(null);
                    }
                    // showResultList(null) above ensures listAdapter is non-null before it is
                    // cleared, so clearing text works even before any search.
                    listAdapter.clearItems();
                    mListView.setFooterShown(false);
                    listAdapter.notifyDataSetChanged();
                    mFrameView.setContainerShown(true);
                } else if (!text.toString().equals(keyword)) {
                    // Text equal to the current keyword does not fetch suggestions; any other
                    // non-empty text does, once per change.
                    requestSearchTips(text);
                }
            }

            @Override
            public void onSearch(CharSequence text) {
                // An empty submit searches hotSearchText instead. If that is also "" and keyword
                // is "", doSearch returns after its equality check.
                text = TextUtils.isEmpty(text) ? hotSearchText : text;
                doSearch(text, false);
            }
        });

        if (!TextUtils.isEmpty(keyword)) {
            // immediately=true is needed here because keyword already equals the word; with false,
            // doSearch would return without loading anything.
            doSearch(keyword, true);
        } else {
            mListView.setFooterShown(false);
            mFrameView.setContainerShown(true);
            loadSearchHistory();
            if (listAdapter == null) {
                showResultList(null);
            }
        }

        mSearchView.setOnClearListener(new SearchView.OnClearListener() {

            @Override
            public void onClear() {
                resetKeyword();
            }
        });

        mSearchView.postDelayed(new Runnable() {

            @Override
            public void run() {
                hideKeyboard();
            }
        }, 150);
    }

    void resetKeyword() {
        keyword = "";
    }

    void hideKeyboard() {
        // Runs 150 ms after onActivityCreated through the postDelayed below, acting on the search
        // editor.
        InputMethodUtils.showSoftInput(mSearchView.getmEditor());
    }

    /**
     * Swaps the history header for the result list and hides the input method. Unless immediately
     * is true, it stops there when the word equals keyword. Otherwise it resets to page 1, shows
     * progress, sends the URL-encoded keyword and saves the raw word to history.
     */
    private void doSearch(CharSequence text, boolean immediately) {
        mSearchHeader.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        String word = text.toString();

        InputMethodUtils.hideSoftInputFromActivity(getActivity());
        // Example: with keyword "abc", submitting "abc" returns here, but the view swap and
        // input-method hiding above have already happened.
        if (!immediately && keyword.equals(word)) {
            return;
        }
        keyword = word;

        mSearchView.setEditText(keyword);
        mFrameView.setProgressShown(true);
        mListView.setFooterShown(true);
        mSearchView.setEditTextFocus(false);
        // Only the request argument is encoded; keyword stays raw for comparisons and for the
        // history table.
        text = StringUtils.encode(keyword);
        loadSearchResults(true, text, pageIndex = 1);

        saveHistoryAsync(keyword);
    }

    private void requestSearchTips(final CharSequence text) {

        // Uses the same endpoint as result loading, with the typed text as its only argument. The
        // items go to the suggestion popup, and errors are only logged.
        RxHttp.callItems(this, "comprehensive_search", SearchInfo.class, new Action3<ArrayList<SearchInfo>, Boolean, Map<String, String>>() {

            @Override
            public void call(ArrayList<SearchInfo> articleItems, Boolean hasMore,
                             Map<String, String> extParams) {

                showRelatedWords(text, articleItems, hasMore, extParams);
            }
        }, new HttpAction() {

            @Override
            public void call(boolean cached, HttpException e) {
                logHttpError(cached, e);
            }
        }, text);
    }

    /**
     * 显示联想的热词
     */
    private void showRelatedWords(CharSequence text,
                                  ArrayList<SearchInfo> articleItems, Boolean hasMore,
                                  Map<String, String> extParams) {

        // The response can arrive after the fragment has detached; without this check
        // getActivity() would be null when the popup is built.
        if (getActivity() == null) {
            return;
        }

        final ArrayList<String> relatedKey = new ArrayList<>();

        // 获取其中的公众号名称字段
        Observable.from(articleItems).
                filter(ComprehensiveSearchFragment::hasAccountName).
                take(10).subscribe(v -> addAccountName(relatedKey, v), ComprehensiveSearchFragment::logRelatedError);

        if (relatedKey.size() == 0) {
            // With no names, any popup that is already shown keeps its previous items.
            return;
        }

        relatedWord = text.toString();
        RelatedHotWordsPopup.Builder builder = new RelatedHotWordsPopup.Builder<>(getActivity());

        if (relatedPopup == null) {
            builder.addItems(relatedKey);
            relatedPopup = builder.build();
        } else {
            relatedPopup.updateItems(getActivity(), relatedKey);
        }

        // The listener is reset on every call, so it always points at the popup instance now in
        // use.
        relatedPopup.setOnListPopupItemClickListener(new RelatedHotWordsPopup.OnListPopupItemClickListener() {

            @Override
            public void onListItemClick(int position, Object obj) {
                onRelatedWordSelected(position, obj);
            }
        });

        relatedPopup.showPopupWindow(ll_header);
    }

    private static Boolean hasAccountName(SearchInfo v) {
        return !TextUtils.isEmpty(v.account_name);
    }

    private static void addAccountName(ArrayList<String> relatedKey, SearchInfo v) {
        relatedKey.add(v.account_name);
    }

    private static void logRelatedError(Throwable e) {
        Logcat.e(e, "searchRelatedHotWords");
    }

    private void onRelatedWordSelected(int position, Object obj) {

        relatedPopup.dismiss();
        relatedWord = (String) obj;
        // immediately=true makes picking a suggestion reload even when it equals the current
        // keyword.
        doSearch(relatedWord, true);
    }

    private static void logHttpError(boolean cached, HttpException e) {
        Logcat.e(e, "searchRelatedHotWords");
    }

    /**
     * args are forwarded as the request parameters, and from doSearch they are the encoded keyword
     * and page number. The error path keeps the same reset flag and args, so a retry requests
     * exactly the page that failed.
     */
    private void loadSearchResults(final boolean reset, final Object... args) {

        RxHttp.callItems(this, "comprehensive_search", SearchInfo.class, new Action3<ArrayList<SearchInfo>, Boolean, Map<String, String>>() {

            @Override
            public void call(ArrayList<SearchInfo> articleItems, Boolean hasMore,
                             Map<String, String> extParams) {

                onSearchResults(reset, articleItems, hasMore, extParams);
            }
        }, new HttpAction() {

            @Override
            public void call(boolean cached, HttpException e) {

                onSearchError(reset, args, cached, e);
            }
        }, args);
    }


    private void onSearchResults(final boolean reset, ArrayList<SearchInfo> articleItems, Boolean hasMore,
                                 Map<String, String> extParams) {
        if (getActivity() == null) {
            return;
        }

        for (SearchInfo item : articleItems) {
            // Each item is tagged with its view type before reaching the adapter, which presumably
            // chooses a row layout from it.
            item.item_type = ArticleUtils.getItemType(item);
        }

        // A missing or empty adapter gets a fresh adapter and pageIndex is not incremented, so the
        // first page always leaves pageIndex at 1. Otherwise reset replaces the rows and a page
        // load appends them and advances pageIndex.
        if (listAdapter == null || listAdapter.isEmpty()) {
            showResultList(articleItems);
        } else {
            if (reset) {
                listAdapter.replaceItems(articleItems);
            } else {
                pageIndex++;
                listAdapter.appendItems(articleItems);
            }
        }

        // The footer, which carries the load-more and retry UI, is shown only while the server
        // reports more pages.
        mListView.setFooterShown(hasMore);
        mListView.onRefreshComplete();
        mFrameView.setContainerShown(true);
    }

    private void onSearchError(final boolean reset, final Object[] args, boolean cached, HttpException e) {

        if (getActivity() == null) {
            return;
        }

        // The refresh spinner is stopped on every error so that pull-up can be used again.
        mListView.onRefreshComplete();

        // Codes -1 and the default branch install a retry action: on the frame when no rows are
        // shown, otherwise, in the default branch only, on the list footer. Codes 4 and 5 show the
        // empty state for a new search or an empty list, and otherwise just hide the footer.
        switch (e.code) {
            case -1:
                if (listAdapter == null || listAdapter.isEmpty()) {
                    mFrameView.setRepeatRunnable(new Runnable() {

                        @Override
                        public void run() {

                            retryDelayed(reset, args);
                        }

                    });
                }
                break;
            case 4:
            case 5:
                if (reset || listAdapter == null || listAdapter.isEmpty()) {
                    mFrameView.setEmptyShown(true);
                } else {
                    mListView.setFooterShown(false);
                }
                break;
            default:
                if (listAdapter == null || listAdapter.isEmpty()) {
                    mFrameView.setRepeatRunnable(new Runnable() {

                        @Override
                        public void run() {

                            retryAfterError(reset, args);
                        }
                    });
                } else {
                    mListView.setFooterTryListener(new Runnable() {
                        @Override
                        public void run() {

                            retryLoad(reset, args);
                        }
                    });
                }
                break;
        }
    }

    void retryDelayed(boolean reset, Object[] args) {
        // Re-sends the saved args. Example: if page 3 failed, this requests page 3 again and not
        // page 4.
        loadSearchResults(reset, args);
    }

    void retryAfterError(boolean reset, Object[] args) {

        loadSearchResults(reset, args);
    }

    private void retryLoad(boolean reset, Object[] args) {
        loadSearchResults(reset, args);
    }

    private void showResultList(ArrayList<SearchInfo> articleItems) {

        // Each call replaces the adapter. Passing null gives an empty adapter that later results
        // can fill.
        listAdapter = new SearchListAdapter(getActivity(), articleItems);
        mListView.setAdapter(listAdapter);

        listAdapter.setOnArticleClickListener(new SearchListAdapter.OnArticleClickListener() {

            @Override
            public void onArticleClick(View view, Article article) {
                Bundle bundle = new Bundle();
                article.from = 9;
                bundle.putParcelable("item", article);
                bundle.putLong("time", System.currentTimeMillis());
                bundle.putString("article_look_from", "search");
                // The launch bundle carries the article, the click time and a "search" origin tag
                // for the web view screen.
                WebViewActivity.launch(getActivity(), bundle);
            }

            @Override
            public void onDislike(View view, int what, Article article) {

            }

            @Override
            public void onChannelClick(View view, String word) {
                Bundle bundle = new Bundle();
                bundle.putString("word", word);
                // Opens a new instance of this fragment with "word" set, which then searches that
                // word immediately in its onActivityCreated.
                MoreActivity.startWithFragmentClass(getActivity(), ComprehensiveSearchFragment.class, bundle);
            }
        });

    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                // The input method is hidden before finishing so it does not stay up over the
                // previous screen.
                InputMethodUtils.hideSoftInput(getActivity(), mSearchView.getmEditor());

                getActivity().finish();

                break;

            default:
                break;
        }
    }

    private void loadSearchHistory() {
        // The history header replaces the result list at once, while rows of type 0 load
        // asynchronously, newest ut first.
        mSearchHeader.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        DbHelper.loadList(new SearchHistory(), "type=?", new String[]{String.valueOf(0)}, "ut DESC", new Action1<ArrayList<SearchHistory>>() {

            @Override
            public void call(ArrayList<SearchHistory> searchHistories) {

                renderHistory(searchHistories);
            }
        });
    }

    /**
     * The query callback can run after detach, hence the activity check. Each call rebuilds the
     * rows and then adds the clear footer.
     */
    private void renderHistory(ArrayList<SearchHistory> searchHistory) {

        if (getActivity() == null) {
            return;
        }

        if (searchHistory != null && searchHistory.size() > 0) {
            mHistoryTitle.setVisibility(View.VISIBLE);
            mLayoutListView.setVisibility(View.VISIBLE);
            // The adapter is created once and refreshed with setItems on later calls. The delete
            // callback on each row goes to onHistoryDeleteClick.
            if (historyAdapter == null) {
                mLayoutListView.setAdapter(
                        historyAdapter = new SearchHistoryAdapter(getActivity(),
                                searchHistory, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                onHistoryDeleteClick(view);
                            }

                        }));
            } else {
                historyAdapter.setItems(searchHistory);
            }

            mLayoutListView.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {

                @Override
                public void onItemClick(View view, Object obj, int position) {
                    onHistoryItemSelected(view, obj, position);
                }
            });

            if (searchHistory != null && getActivity() != null) {
                View footer = View.inflate(getActivity(), R.layout.history_footer_layout, null);
                // 更换主题样式
                ThemeUtils.applyTheme(footer);
                footer.findViewById(R.id.ll_clear_container).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clearHistory(v);
                    }
                });
                mLayoutListView.addView(footer);
            }
        } else {
            mLayoutListView.setVisibility(View.GONE);
        }
    }

    /**
     * The delete icon's tag holds the word, and its parent is the row that is animated away.
     */
    private void onHistoryDeleteClick(View v) {

        switch (v.getId()) {
            case R.id.iv_history_img:
                removeHistoryItem((View) v.getParent());

                // The child count is read before the animation removes the row, so 2 means one
                // history row plus the footer. Example: deleting the only row hides the title here
                // and, on animation end, removes the footer as well.
                if (mLayoutListView.getChildCount() <= 2) {
                    mHistoryTitle.setVisibility(View.GONE);
                }
                // The table row is deleted at once, independently of the 500 ms collapse
                // animation.
                App.getAppResolver().delete(MyTable.URI_SEARCH_HISTORY, " word = ? and type=? ",
                        new String[]{(String) v.getTag(), String.valueOf(0)});
                break;

            default:
                break;
        }
    }

    private void onHistoryItemSelected(View view, Object obj, int position) {

        SearchHistory item = (SearchHistory) obj;
        // A null item is ignored. Otherwise the word is searched with immediately=true, so
        // reselecting the current keyword reloads it.
        if (item != null) {
            doSearch(item.word, true);
        }
    }

    private void clearHistory(View v) {
        // Removes every row and the footer from the layout, then deletes all type 0 history
        // entries.
        mLayoutListView.setVisibility(View.GONE);
        mLayoutListView.removeAllViews();
        App.getAppResolver().delete(MyTable.URI_SEARCH_HISTORY, " type=? ",
                new String[]{String.valueOf(0)});
    }

    private void saveHistoryAsync(final String word) {
        // Runs the provider query and write off the calling thread, so doSearch does not block on
        // storage.
        RunUtils.runAsync(new Runnable() {

            @Override
            public void run() {
                saveHistoryWord(word);
            }
        });
    }

    /**
     * The lookup and the update match on word alone, without type. An existing word only gets a
     * new ut, which moves it to the top of the ut DESC history list; a new word is inserted as
     * type 0 with ct and ut both set to now.
     */
    private static void saveHistoryWord(String word) {
        ContentResolver cr = App.getAppResolver();
        Cursor cursor = cr.query(MyTable.URI_SEARCH_HISTORY, null,
                "word = ?", new String[]{word},
                null);
        // The cursor is closed before any write, whether or not a row was found.
        boolean exists = cursor != null && cursor.moveToNext();
        if (cursor != null) {
            cursor.close();
        }
        if (exists) {
            ContentValues values = new ContentValues();
            values.put("ut", System.currentTimeMillis());
            cr.update(MyTable.URI_SEARCH_HISTORY, values,
                    "word=? ", new String[]{word});
        } else {
            // 保存查询记录
            SearchHistory searchHistory = new SearchHistory();
            searchHistory.word = word;
            searchHistory.type = 0;
            searchHistory.ct = System.currentTimeMillis();
            searchHistory.ut = System.currentTimeMillis();
            cr.insert(MyTable.URI_SEARCH_HISTORY, searchHistory.getContentValues());
        }
    }

    private void removeHistoryItem(final View view) {

        animateCollapse(view, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With at most one row plus the footer, everything is removed so that no footer is
                // left without rows.
                if (mLayoutListView.getChildCount() <= 2) {
                    mLayoutListView.removeAllViews();
                } else {
                    mLayoutListView.removeView(view);
                }
            }
        });
    }

    /**
     * Shrinks the view's height linearly from its measured height over 500 ms. Example: with
     * origHeight 100, at interpolatedTime 0.25 the height becomes 100 - 25 = 75.
     */
    private void animateCollapse(final View view, Animation.AnimationListener listener) {
        final int origHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                // At the final frame the view is set to GONE instead of being given a height of 0.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = origHeight
                            - (int) (origHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that the view's size changes, so
                // layout is redone each frame.
                return true;
            }
        };

        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // Requests the next page of the current keyword with reset=false, so results are appended.
        // pageIndex itself advances only when onSearchResults succeeds.
        if (listAdapter != null) {
            loadSearchResults(false, StringUtils.encode(keyword), pageIndex + 1);
        }
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
    }

    @Override
    public void onDestroy() {
        if (!resultCache.isEmpty()) {
            resultCache.clear();
            resultCache = null;
        }
        // Views are unbound here rather than in onDestroyView; unbind nulls the bound fields and
        // throws if called a second time.
        unbinder.unbind();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.hotArticleList_textView)
    public void onViewClicked() {

        // Opens the hot article list in MoreActivity, created through newInstance(true).
        MoreActivity.startWithFragment(getActivity(), HotArticleListCompatFragment.newInstance(true));
    }
}
