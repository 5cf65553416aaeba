/*
 * Shows one public account: a profile header above a paged list of that account's articles.
 * onActivityCreated sets up the title bar, adds the header and creates an empty adapter, then
 * starts two RxHttp requests: the account detail and article page 1. The detail callback fills the
 * header, reads the local subscribe table to set subscribeItem.isSub, and only then adds the
 * search and share buttons and enables subscribing. The article callbacks share the page counter
 * with pull-up paging and the retry hooks. Subscription changes from the Otto bus update
 * subscribeItem, and back navigation either finishes the activity or restarts the app, depending
 * on the shortcut flags set in onCreate.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.ActivityManager;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.SubscribeEvent;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.list.adapter.HomeListAdapter.OnArticleClickListener;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.TextUtil;
import com.lordenor.wxrd.widget.DismissListView;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.guide.GuideManager;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase.Mode;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase.OnRefreshListener;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView.InternalListView;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.Map;

@ViewClick(ids = { R.id.tv_subscribe })
public class AccountDetailFragment extends TitleBarFragment implements OnClickListener, OperatListener, OnRefreshListener<InternalListView> {
    @ID(id = R.id.tv_account_id)
    private TextView idView;
    @ID(id = R.id.tv_account_flower)
    private TextView flowerView;
    @ID(id = R.id.tv_account_review)
    private TextView reviewView;
    @ID(id = R.id.tv_account_info)
    private TextView infoView;
    @ID(id = R.id.tv_account_name)
    private TextView nameView;
    @ID(id = R.id.ci_account_cover)
    private ImageView coverView;
    @ID(id = R.id.lv_home_list)
    private PullToRefreshListView listView;
    @ID(id = R.id.fv_frame)
    private FrameView frameView;
    @ID(id = R.id.tv_subscribe)
    private TextView subscribeView;

    @ID(id = R.id.tv_add_to_desktop)
    private TextView addDesktopView;

    @ID(id = R.id.empty_container)
    private View emptyView;

    // Read from the arguments and sent as the parameter of the detail, article, share and shortcut
    // calls; when it is empty, loadDetail sends no request.
    private String accountId;
    // Starts as the argument title and is replaced by the account name once the detail loads; the
    // share action sends whichever value is current.
    private String title;
    // Null until the detail loads, so a shortcut added before that gets a null name.
    private String accountName;
    // The next page to request: it starts at 1 and each successful append raises it by one.
    private int page = 1;

    private HomeListAdapter adapter;

    private boolean shutCat; // 是否从快捷方式打开的公众号
    private boolean isRunning; // 进入时程序是否运行

    /**
     * 保存当前的公众号模型
     */
    private SubscribeItem subscribeItem;

    // Sets no arguments, so the caller must attach title, account_id and shutcat before the
    // fragment is added; otherwise onCreate leaves them at their defaults.
    public static Fragment newInstance() {
        return new AccountDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            title = getArguments().getString("title");
            accountId = getArguments().getString("account_id");
            shutCat = getArguments().getBoolean("shutcat");
            // True when the activity manager already counts more than one activity as this
            // fragment is created; onOperation reads it.
            isRunning = ActivityManager.getInstance().getActivityCount() > 1;
            Loger.d("isShutCat:" + shutCat + " isRun:" + isRunning + " size:" + ActivityManager.getInstance().getActivityCount());
        }
    }

    @Override
    public View createContent(Context ctx, LayoutInflater inflater, ViewGroup container, Bundle saved) {
        final View root = inflater.inflate(R.layout.fragment_accountdetail, container, false);
        ViewHelper.init(this, root);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle saved) {
        super.onActivityCreated(saved);
        final TitleBar title_bar = getTitleBar();
        title_bar.setDisplayHome(true);
        title_bar.setBackListener(this);
        title_bar.setTitle(title);

        listView.setOnRefreshListener(this);
        // Only pulling from the end is enabled, which is why onPullDownToRefresh is empty.
        listView.setMode(Mode.PULL_FROM_END);

        final View headerView = getActivity().getLayoutInflater().inflate(R.layout.headview_accountdetail, null);
        ViewHelper.init(this, headerView);

        final InternalListView lv = listView.getRefreshableView();

        // 添加HeaderView
        lv.addHeaderView(headerView);

        // 设置适配器
        setupAdapter(null);
        // 加载公众号详情
        loadDetail();
        // 加载公众号文章列表
        page = 1;
        // Requests page 1; when it succeeds, page becomes 2, which is the page the next pull-up
        // asks for.
        loadArticles(page);

        // 从快捷方式打开时禁止滑动关闭
        if (shutCat) {
            final FragmentActivity activity = getActivity();
            if (null != activity && activity instanceof SwipeBackActivity) {
                final SwipeBackActivity sba = (SwipeBackActivity) activity;
                sba.setSwipeBackEnabled(false);
            }
        }
    }

    /**
     * 加载公众号详情
     */
    private void loadDetail() {
        // With no account id, no spinner is shown and the header stays blank.
        if (!TextUtils.isEmpty(accountId)) {
            setLoading(true);
            // setLoading(true) is paired with setLoading(false) in both the success and
            // error callbacks.
            RxHttp.callItem(this, "account_detail", SubscribeItem.class, this::onDetailLoaded, this::onDetailError, accountId);
        }
    }

    private void onDetailLoaded(final SubscribeItem item, Map map) {
        // Results can arrive after the fragment has detached, so views are touched only while an
        // activity is attached.
        if (null == getActivity()) {
            return;
        }

        setLoading(false);

        if (null != item) {
            accountName = item.name;
            title = item.name;
            nameView.setText(accountName);
            // Removes the retry listener that an earlier failure may have set on the name view.
            nameView.setOnClickListener(null);
            setTitle(item.name);

            ImageLoaderHelper.getInstance().displayRoundedImage(coverView, item.avatar);

            idView.setOnClickListener(v -> copyAccount(item, v));

            flowerView.setText(App.getStr(R.string.flower_count_value, item.follow));
            reviewView.setText(App.getStr(R.string.good_review_value, item.good_rate));
            // Restyles the percentage part of the review text in bold yellow at 1.2 times the
            // size.
            TextFontUtils.applyColorStyleAndSize(reviewView, App.getResourcesColor(R.color.yellow), Typeface.BOLD, 1.2f, item.good_rate + "%");
            infoView.setText(item.description);

            // 检测数据库是否有此纪录，如果有，则显示成已经订阅，否则提示个人订阅
            Cursor cursor = App.getAppResolver().query(MyTable.URI_SUBSCRIBE, null, "id=?", new String[] { item.id }, null);
            // Both a null cursor and an empty one mean not subscribed.
            item.isSub = (null != cursor && cursor.moveToFirst());
            if (null != cursor) {
                cursor.close();
            }

            // Stored first because updateSubscribeState returns early unless subscribeItem equals
            // the item passed in; here both are the same object.
            subscribeItem = item;
            updateSubscribeState(subscribeItem);

            // 初始化头部
            final TitleBar title_bar = getTitleBar();
            // Both buttons share onClick and are told apart there by their menu ids.
            title_bar.addIconButton(R.id.menu_search, R.drawable.subscribe_search_icon, -1, this);
            title_bar.addIconButton(R.id.menu_share, R.drawable.more_icon, -1, this);

            addDesktopView.setOnClickListener(this);
            // Enabled only now, after subscribeItem is set, because the tv_subscribe case in
            // onClick reads its fields.
            subscribeView.setEnabled(true);

            GuideManager.getInstance().showGuide(this, getActivity());
        } else {
            // A null item is treated like a failed request: tapping the name requests the detail
            // again.
            nameView.setText(R.string.repeat_load_fail);
            nameView.setOnClickListener(view -> reloadDetail(view));
        }
    }

    // Copies the account field, not the id, and shows the copy-success message; the view is not
    // used.
    static void copyAccount(final SubscribeItem item, View v){
        TextUtil.copyTextWithMessage(item.account, App.getStr(R.string.copy_suc));
    }

    private void reloadDetail(View v) {
        loadDetail();
    }

    private void onDetailError(boolean emptyCache, HttpException e) {
        if (null == getActivity()) {
            return;
        }

        setLoading(false);

        nameView.setText(R.string.repeat_load_fail);
        // Despite its name, onBackClicked only reloads the detail; the title bar back button goes
        // through onClick instead.
        nameView.setOnClickListener(b -> onBackClicked(b));
    }

    private void onBackClicked(View b) {
        loadDetail();
    }

    // The page number is captured in the error callback, so a retry asks for the same page again.
    public void loadArticles(final int page) {
        setLoading(true);
        RxHttp.callItems(this, "account_detail_list", Article.class, this::onArticlesLoaded, (v, e) -> onArticlesError(page, v, e), accountId,
                page);
    }

    private void onArticlesLoaded(ArrayList<Article> items, Boolean rtnType, Map map) {
        if (null == getActivity()) {
            return;
        }

        setLoading(false);
        // Expired cache is cleared for the new items before they are appended.
        ArticleUtils.clearExpiredCache(items, null);
        if (null == adapter) {
            setupAdapter(items);
            frameView.setContainerShown(false);
        } else {
            this.page++;
            adapter.appendItems(items);
        }

        // rtnType decides whether the load-more footer shows; an empty result hides it again
        // below.
        listView.setFooterShown(rtnType);

        if (items == null || items.isEmpty()) {
            // 未获取到数据
            listView.setFooterShown(false);
            // The empty container appears only when this page returned nothing and the adapter
            // holds nothing either.
            if (adapter.isEmpty() && null != emptyView) { // 顶替原来的缺省页
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }

        listView.onRefreshComplete();
        frameView.setContainerShown(false);
    }

    private void onArticlesError(final int page, boolean emptyCache, HttpException e) {
        if (getActivity() == null) {
            return;
        }

        setLoading(false);

        // Codes 4 and 5 set no retry hook. For example, if page 1 fails with code 4 while the
        // adapter is empty, the empty container shows; if page 3 fails, it is hidden and only the
        // footer is removed.
        switch (e.code) {
            case 4:
            case 5:
                if (page < 2 && (null == adapter || adapter.isEmpty())) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                listView.setFooterShown(false);
                break;
            // Any other code gets a retry that reloads the same page: through the frame view when
            // nothing is listed, otherwise through the list footer.
            default:
                if (null == adapter || adapter.isEmpty()) {
                    frameView.setRepeatRunnable(() -> onEmptyRetry(page));
                } else {
                    listView.setFooterTryListener(() -> onFooterRetry(page));
                }
                break;
        }

        listView.onRefreshComplete();
    }

    final void onFooterRetry(final int page) {
        loadArticles(page);
    }

    final void onEmptyRetry(final int page) {
        loadArticles(page);
    }

    private void setupAdapter(ArrayList<Article> items) {
        // Runs at most once; the fragment keeps the adapter it creates, and nothing is built while
        // detached.
        if (null == adapter && null != getActivity()) {
            // The dislike handler below uses this wrapper around the inner list to dismiss a row.
            final DismissListView dismissView = new DismissListView(listView.getRefreshableView());
            adapter = new HomeListAdapter(getActivity(), items, 5, HomeListAdapter.LIST_TYPE_HIDE_MENU);
            adapter.setOnArticleClickListener(new OnArticleClickListener() {

                @Override
                public void onSearchWord(View view, String word) {
                    // nothing to do.
                }

                @Override
                public void onArticleOpen(View view, Article article) {
                    Bundle bundle = new Bundle();
                    // The article is marked before it is put into the bundle, so WebViewActivity
                    // receives from = 5 together with the open time and the "account" source.
                    article.from = 5;
                    bundle.putParcelable("item", article);
                    bundle.putLong("time", System.currentTimeMillis());
                    bundle.putString("article_look_from", "account");
                    WebViewActivity.launch(getActivity(), bundle);
                }

                @Override
                public void onArticleDislike(View view, final int position, final Article article) {
                    ArticleUtils.dislikeItem(dismissView, view, position, article.id);
                }
            });
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<InternalListView> refreshView) {
        if (adapter != null && !adapter.isEmpty()) {
            // Paging waits until the list already has items. The adapter exists before the first
            // load, so each loaded page has already moved the counter on to the next page.
            loadArticles(page);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<InternalListView> refreshView) {
    }

    @Override
    public void onClick(View v) {
        if (null == getActivity()) {
            return;
        }

        switch (v.getId()) {
            case R.id.menu_search:
                MoreActivity.startWithFragmentClass(getActivity(), AccountSubscribeSearchFragment.class, null);
                break;
            case R.id.menu_share:
                String avatarUrl = subscribeItem != null ? subscribeItem.avatar : null;
                // With no loaded avatar, a fixed fallback image URL is used for the share cover.
                if (TextUtils.isEmpty(avatarUrl)) {
                    avatarUrl = "http://file.example/share.png";
                }
                ArticleUtils.downloadCover(avatarUrl);
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                // The share record URL is built from the account id, and the current title goes
                // with it.
                ShareInfo info = new ShareInfo(accountId, NetWorkConfig.getAccountRecordUrl(accountId), title, avatarUrl, "", 1, 5);
                intent.putExtra("share_info", info);
                intent.putExtra("hideArrayStr", R.array.hide_share_item);
                startActivity(intent);
                break;
            // The title bar's back button reaches here through setBackListener(this) and uses the
            // same exit path as operation 5.
            case R.id.titlebar_back:
                onOperation(5, null);
                break;
            case R.id.tv_subscribe:
                if (null != subscribeView) {
                    setLoading(true);
                    // Asks for the opposite of the current isSub; the spinner is cleared in the
                    // completion callback, onSubscribeDone.
                    ServerUtils.subscribeAccountWithView(getActivity(), subscribeView, subscribeItem, !subscribeItem.isSub, subscribeItem.account, String.valueOf(subscribeItem.id), () -> onSubscribeDone());
                }
                break;
            case R.id.tv_add_to_desktop:
                String avayarUrl = null;
                // The avatar is looked up only when the fragment has arguments; without them, a
                // null image URL is passed to the shortcut.
                if (null != getArguments()) {
                    avayarUrl = subscribeItem != null ? subscribeItem.avatar : null;

                    if (TextUtils.isEmpty(avayarUrl)) {
                        avayarUrl = "http://file.example/share.png";
                    }
                }

                ServerUtils.addAccountShortcut(getActivity(), accountName, avayarUrl, accountId);
                break;
            default:
                break;
        }
    }

    final void onSubscribeDone() {
        setLoading(false);
    }

    private void updateSubscribeState(SubscribeItem subsItem) {
        // Ignores null items and items for other accounts. For example, an event for a different
        // account leaves the button as it is.
        if (null == subsItem || null == subscribeItem || !subscribeItem.equals(subsItem)) {
            return;
        }

        // Copies the flag even when the two objects are the same, so the button's selected state
        // and text always follow isSub.
        subscribeItem.isSub = subsItem.isSub;
        subscribeView.setSelected(subscribeItem.isSub);
        subscribeView.setText(subscribeItem.isSub ? R.string.already_subscribe : R.string.just_subscribe);
    }

    @Override
    public void onOperation(int id, Bundle bundle) {
        if (5 == id) {
            Loger.d("Operate:" + shutCat + " isRun:" + isRunning);

            // If the account was opened from a shortcut and no other activity was open when the
            // fragment was created, the app is restarted instead of only closing this screen.
            if (shutCat && !isRunning) {
                PackageUtils.restartApp();
            } else {
                if (getActivity() != null)
                    getActivity().finish();
            }
        }
    }

    @Subscribe
    public void onSubscribeEvent(SubscribeEvent event) {
        if (null != event) {
            updateSubscribeState(event.subscribeItem);
        }
    }

}
