/*
 * Shows a list of subscription categories next to a pull-to-refresh list of accounts for the
 * selected category, with an optional banner header. onActivityCreated sets up the views and calls
 * loadCategories. When categories arrive, the category adapter is built and selectCategory(0)
 * requests page 1 of "subscribe_list" for that category's id. Pulling down reloads page 1, pulling
 * up fetches the next page, and each result replaces or extends the list and refreshes the banner.
 * Failures go through handleListError, which shows the empty view or sets a retry action. Otto
 * events update subscription states and reload categories after a network change.
 */
package com.lordenor.wxrd.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.SubscribeEvent;
import com.lordenor.wxrd.list.adapter.AccountSubscribeListAdapter;
import com.lordenor.wxrd.list.recycler.AccountSubscribeTypeRecyclerAdapter;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.guide.GuideManager;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.recycler.SlideInRightAnimator;

import java.util.ArrayList;
import java.util.Map;

/**
 * Registers this instance as the list's item-click and refresh listener and as the tab-click
 * listener, so those user actions all reach the same shared state (currentPosition, page,
 * adapters).
 */
public class AccountSubscribeFragment extends MyFragment implements AdapterView.OnItemClickListener, SubscribeTabFragment.OnTabClickListener, PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

    @ID(id = R.id.lv_item_list)
    private PullToRefreshListView pullListView;

    @ID(id = R.id.rv_recycler)
    private RecyclerView recyclerView;

    @ID(id = R.id.fv_frame)
    private FrameView frameView;

    /**
     * Created on the first non-empty page and then reused; while it is null, pull-up loading does
     * nothing.
     */
    private AccountSubscribeListAdapter listAdapter;

    /**
     * Stays null until categories load; onNetEvent reads null as "categories never loaded".
     */
    private AccountSubscribeTypeRecyclerAdapter typeAdapter;

    /**
     * Puts the given word into the arguments under the key "word".
     */
    public static Fragment newInstance(String word) {
        Fragment fragment = new AccountSubscribeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("word", word);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ImageView bannerImage;
    private View bannerHeaderView;
    /**
     * Starts at 1 and is replaced by the server's banner_type; it is passed on when the banner is
     * tapped.
     */
    private int bannerType = 1;

    /**
     * Index of the selected category; pull refreshes and tab clicks reload this category.
     */
    private int currentPosition;
    /**
     * Page number sent with each list request. It is reset to 1 on a category change or pull-down
     * and raised by pull-up.
     */
    private int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_subscribe, container,
                false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        frameView.setEmptyDrawable(null);
        pullListView.setOnRefreshListener(this);
        pullListView.setOnItemClickListener(this);
        pullListView.getRefreshableView().setDividerHeight(0);
        // BOTH turns on the pull-down and pull-up callbacks below.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);

        // 初始化listView的头部
        bannerHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.head_subscribe_hot_banner, null);
        // The header is inflated once and reused; updateBanner adds it to the list only when a
        // banner image exists.
        bannerImage = (ImageView) bannerHeaderView.findViewById(R.id.iv_banner_image);
        bannerHeaderView.setOnClickListener(where -> openHotSpotList(where));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SlideInRightAnimator animator = new SlideInRightAnimator();
        animator.setMoveDuration(300);
        animator.setAddDuration(300);
        recyclerView.setItemAnimator(animator);

        // Called last, so the list, listeners and animator are ready before the categories
        // callback uses them.
        loadCategories();
    }

    private void openHotSpotList(View view) {
        MoreActivity.startWithFragment(getActivity(), HotSpotListCompatFragment.newInstanceWithPage(true, bannerType));
    }

    final void loadCategories() {
        frameView.setProgressShown(true);
        RxHttp.callItems(this, "subscribe_category", SubscribeItem.class,
                (u, m, h) -> onCategoriesLoaded(u, m, h),
                (m, e) -> handleCategoryError(m, e));
    }

    private void onCategoriesLoaded(ArrayList<SubscribeItem> items, Boolean zero, Map<String, String> headers) {
        // The response can arrive after the fragment has left its activity; in that case nothing
        // is touched.
        if (getActivity() != null) {
            recyclerView.setAdapter(typeAdapter = new AccountSubscribeTypeRecyclerAdapter(getActivity(), items, recyclerView));
            typeAdapter.setOnItemClickListener((v, p) -> onTypeItemClick(v, p));
            selectCategory(0);
        }
    }

    private void onTypeItemClick(View view, int position) {
        // Tapping the category that is already selected is ignored; onTabClick is the path that
        // forces a reload of it.
        if (position != currentPosition) {
            selectCategory(position);
        }
    }

    private void handleCategoryError(boolean retry, HttpException e) {
        if (getActivity() != null) {
            handleListError(false, e, null);
            // The repeat action that reloads categories is set only when the callback asks for a
            // retry or gives no exception.
            if (retry || e == null) {
                frameView.setRepeatRunnable(() -> loadCategories());
            }
        }
    }

    private void selectCategory(int position) {
        recyclerView.scrollToPosition(position);
        // currentPosition is set before loading so that later pull refreshes use this category.
        currentPosition = position;
        typeAdapter.setSelectedPosition(position);
        pullListView.setFooterShown(true);
        frameView.setProgressShown(true);
        String id = ((SubscribeItem) typeAdapter.getItem(position)).id;
        // The assignment resets page and also sends 1, giving the params (id, 1).
        loadList(true, id, page = 1);
    }

    private void loadList(boolean refresh, Object... params) {
        // The params array is passed on to the error handlers, so any retry resends the same
        // category and page.
        pullListView.setFooterShown(true);
        RxHttp.callParams(this, "subscribe_list", v -> onListLoaded(refresh, params, v),
                (m, e) -> onListError(refresh, params, m, e), params);
    }

    private void onListLoaded(boolean refresh, Object[] params, Map<String, String> v) {
        if (getActivity() != null) {
            // A missing "hasnext" parses to false, which hides the footer.
            boolean hasnext = Boolean.valueOf(v.get("hasnext"));
            String items = v.get("items");

            String bannerImg = v.get("banner_img");
            // A non-numeric banner_type is only logged, and the previous bannerType stays.
            try {
                String type = v.get("banner_type");
                if (!TextUtils.isEmpty(type)) {
                    bannerType = Integer.parseInt(type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<SubscribeItem> list = JsonUtils.parseList(items, SubscribeItem.class);
            // An empty page is treated as error code 5, which shows the empty view. Items already
            // in the adapter are not cleared in that case.
            if (list.size() > 0) {
                // A refresh clears the old items before the new page is appended. A new adapter
                // takes the list directly instead.
                if (refresh && listAdapter != null) {
                    listAdapter.clearItems();
                }
                if (listAdapter == null) {
                    listAdapter = new AccountSubscribeListAdapter(getActivity(), list);
                    listAdapter.setOnSubscribeListener((view, item) -> onSubscribeClick(view, item));
                    pullListView.setAdapter(listAdapter);
                } else {
                    listAdapter.appendItems(list);
                }
                updateBanner(bannerImg);
                pullListView.setFooterShown(hasnext);
                frameView.setContainerShown(true);
                pullListView.onRefreshComplete();
                // The guide is requested 800 ms after every successful load.
                pullListView.postDelayed(() -> showGuide(), 800);
            } else {
                HttpException e = new HttpException("没有数据了", "没有数据了", 5);
                handleListError(false, e, params);
            }
        }
    }

    private void onSubscribeClick(TextView view, SubscribeItem item) {
        // Guests are sent to login with request code 1. Logged-in users toggle the state, since
        // !item.isSub is passed as the new value.
        if (!App.isLogin()) {
            LoginActivity.startForResult(this, 1);
        } else {
            ServerUtils.subscribeAccountWithView(getActivity(), view, item, !item.isSub, item.account, String.valueOf(item.id), () -> doNothing());
        }
    }

    /**
     * Empty callback used as the completion action for subscribeAccountWithView.
     */
    static void doNothing() {
    }

    final void showGuide() {
        GuideManager.getInstance().showGuide(this, getActivity());
    }

    private void onListError(boolean refresh, Object[] params, boolean retry, HttpException e) {
        handleListError(refresh, e, params);
    }

    private void updateBanner(String bannerImg) {
        PullToRefreshListView.InternalListView refreshableView = pullListView.getRefreshableView();
        // Two or more header views are taken to mean the banner header is already in the list.
        int count = refreshableView.getHeaderViewsCount();
        if (!TextUtils.isEmpty(bannerImg)) {
            if (count < 2) {
                ImageLoaderHelper.getInstance().displayBigDefaultImage(bannerImage, bannerImg);
                refreshableView.addHeaderView(bannerHeaderView);
                // The height can only be set once the image's width is measured. The listener sets
                // height to 0.21495327102803738 × width (a width of 1070 gives 230) and then
                // removes itself, so it runs once per add.
                bannerImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @TargetApi(11)
                    public void onGlobalLayout() {
                        int width = bannerImage.getMeasuredWidth();
                        ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = (int) (0.21495327102803738 * width);
                        bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        bannerImage.requestLayout();
                        bannerImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            } else {
                ImageLoaderHelper.getInstance().displayBigDefaultImage(bannerImage, bannerImg);
            }
        } else if (count > 1) {
            refreshableView.removeHeaderView(bannerHeaderView);
        }
    }

    private void handleListError(boolean refresh, HttpException e, Object[] params) {
        if (getActivity() != null) {
            pullListView.onRefreshComplete();
            // Code -1 sets a retry action, codes 4 and 5 show the empty view, and any other code
            // sets a restart action. Both actions call loadList with the original arguments.
            switch (e.code) {
                case -1:
                    frameView.setRepeatRunnable(() -> retryLoadList(refresh, params));
                    break;
                case 4:
                case 5:
                    frameView.setEmptyShown(true);
                    break;
                default:
                    frameView.setRepeatRunnable(() -> restartLoadList(refresh, params));
                    break;
            }
        }
    }

    final void retryLoadList(boolean refresh, Object[] params) {
        loadList(refresh, params);
    }

    final void restartLoadList(boolean refresh, Object[] params) {
        loadList(refresh, params);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // Runs only once items exist. ++page raises the field before the call, so from page 1 this
        // requests page 2.
        if (listAdapter != null && listAdapter.getCount() > 0) {
            loadList(false, ((SubscribeItem) typeAdapter.getItem(currentPosition)).id, ++page);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // Reloads the current category from page 1 and clears the list when the result arrives.
        String id = ((SubscribeItem) typeAdapter.getItem(currentPosition)).id;
        loadList(true, id, page = 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Positions count the header rows, so the header count is subtracted. With two headers,
        // tapping position 2 opens item 0.
        SubscribeItem item = listAdapter.getItem(position
                - pullListView.getRefreshableView().getHeaderViewsCount());
        if (item != null) {
            Bundle bundle = new Bundle();
            bundle.putString("title", item.name);
            bundle.putString("account_id", String.valueOf(item.id));
            MoreActivity.startWithFragmentClass((Activity) getActivity(), AccountDetailFragment.class, bundle);
        }
    }

    @Subscribe
    public void onSubscribeEvent(SubscribeEvent event) {
        // Passes a subscription change made elsewhere to the loaded list, so its button state
        // matches.
        if (event != null) {
            if (event.subscribeItem != null) {
                SubscribeItem subscribeItem = event.subscribeItem;
                if (listAdapter != null) {// 刷新订阅列表订阅状态
                    listAdapter.updateSubscribeState(subscribeItem);
                }
            }
        }
    }

    @Override
    public void onTabClick(int position) {
        // Reloads the current category from page 1, whatever position the tab reports.
        selectCategory(currentPosition);
    }

    @Subscribe
    public void onNetEvent(NetEvent netEvent) {
        // Reloads only when categories have never loaded and the network check succeeds, so a
        // working list is not reset.
        if (typeAdapter == null && RxHttp.checkNetWork()) {// Tab分类为空，网络发生改变重新加载请求
            loadCategories();
        }
    }
}
