/*
 * Shows a category grid below a banner pager inside a ScrollView. Banners come from the
 * "desktop_focus" request. Grid items are read first from stored ChannelItem rows, and the
 * "column_list" request is used when no row is stored or the first stored row has no picture. A
 * local broadcast whose action is this class's simple name makes the grid re-read the stored rows.
 * Tapping a cell opens that category's account list through MoreActivity, while the content, empty
 * and retry states come from ProgressFragment.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.bean.ClassificationSpot;
import com.lordenor.wxrd.bean.HomeFocus;
import com.lordenor.wxrd.list.adapter.AccountClassAdapter;
import com.lordenor.wxrd.list.adapter.HomelistFocusPagerAdapter;
import com.lordenor.wxrd.listener.ItemClickedListener;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.widget.CircleNavigationBar;
import com.lordenor.wxrd.widget.GridViewInScrollView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;

import java.util.ArrayList;

public class ClassificationSpotFragment extends ProgressFragment implements
		ItemClickedListener, OperatListener, PullToRefreshBase.OnRefreshListener<ListView> {
    @ID(id = R.id.mScrollView)
    ScrollView mScrollView;
    @ID(id = R.id.circleNavigationBar)
    CircleNavigationBar circleNavigationBar;
    @ID(id = R.id.viewpager)
    ViewPager mViewPager;
    @ID(id = R.id.gridview)
    GridViewInScrollView mGridView;
    private HomelistFocusPagerAdapter focusPagerAdapter;
    AccountClassAdapter adapter;
 
    

    /**
     * Re-reads the stored categories into the grid. It is registered in onActivityCreated and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            setClassificationSpotData();
        }
    };

    /**
     * Network fallback for the grid; a success installs a new adapter even if one built from
     * stored rows already exists.
     */
    private void getClassificationDataFromNet() {
        HttpManager.requestWithListener(null, "column_list",
                new HttpManager.ResponseListener() {

					@Override
					public void onFail(boolean isCache, Exception e) {
						mTitleBar.setProgressVisible(false);
						// A failure changes the screen only when no grid adapter exists yet: an
						// exception offers a retry, and a failure without one shows the empty
						// state.
						if (null == adapter) {
							if (null != e) {
								setRepeatSetting();
							} else {
								setEmptyShown(true);
							}
						}

					}

					@Override
					public void onSuccess2(boolean isCache, int code,
                                          String content) {
						// Only cached responses received while attached are used; other successes
						// leave the screen as it was.
						if (isCache && null != getActivity()) {

                            mTitleBar.setProgressVisible(false);

							// Each ClassificationSpot is converted to a ChannelItem, so the grid
							// uses the same adapter type as the stored-row path.
							ArrayList<ClassificationSpot> asd = JsonUtils
									.toList(content, ClassificationSpot.class);
							ArrayList<ChannelItem> baa = new ArrayList<ChannelItem>();
							for (int i = 0; i < asd.size(); i++) {
								baa.add(asd.get(i).toChannelItem());
                            }
							if (null == asd || asd.isEmpty()) {
								setEmptyShown(true);
								return;
							}
                            setContainerShown(true);
							mGridView.setAdapter(adapter = new AccountClassAdapter(
									getActivity(), baa));
							adapter.setOnItemClickListener(ClassificationSpotFragment.this::onGridItemClick);
                            // Image loading is paused while the grid scrolls and while it flings.
                            mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                                    .getInstance(), true, true));

						}

					}
				});
	}

	@Override
	public void onItemClickedCallback(int position, Bundle bundle) {
		// "isspotlist" picks the target screen, and nothing opens if the matching id string is
		// null or empty.
		if (bundle.getBoolean("isspotlist")) {
			if (!TextUtils.isEmpty(bundle
					.getString("classificationspot_id")))
				MoreActivity.startWithFragmentClass(getActivity(), AccountListFragment.class,
						bundle);
		} else {
			if (!TextUtils.isEmpty(bundle
					.getString("account_id")))
				MoreActivity.startWithFragmentClass(getActivity(), AccountDetailFragment.class,
						bundle);
		}

	}

	/**
	 * 分类格子点击: 带上分类id与名称交给 onItemClickedCallback, 打开该分类的公众号列表
	 */
	final void onGridItemClick(View view, int position) {
		// The cell position indexes the current adapter's items, whichever path built them.
		ChannelItem item = adapter.getItem(position);
		Bundle bundle = new Bundle();
		bundle.putString("classificationspot_id", String.valueOf(item.id));
		bundle.putString("classificationspot_name", item.name);
		bundle.putBoolean("isspotlist", true);
		onItemClickedCallback(position, bundle);
	}

	@Override
	public void onOperation(int operation, Bundle args) {
		// Operation 3 reloads the screen only while no banner adapter exists. That happens when
		// the banner request failed, returned no items or has not succeeded yet.
		if (operation == 3) {
			if (null == focusPagerAdapter) {
				initClassificationSpot();
			}
		}
	}

    private void initClassificationSpot(){
        setProgressShown(true);
        mTitleBar.setProgressVisible(true);
        // Banner request, sent with the extra argument 2.
        HttpManager.requestWithListener(null, "desktop_focus",
                new HttpManager.ResponseListener() {

                    @Override
                    public void onFail(boolean isCache, Exception e) {
                        mTitleBar.setProgressVisible(false);

                    }

                    @Override
                    public void onSuccess2(boolean isCache, int code,
                                          String content) {
                        // The title-bar progress is hidden on any success, but banners are built
                        // only from cached content.
                        mTitleBar.setProgressVisible(false);
                        if (isCache && null != getActivity()) {
                            // 轮播图
                            ArrayList<HomeFocus> lists = JsonUtils
                                    .toList(content, HomeFocus.class);
                            initViewpager(lists);

                            // Gives the pager focus inside the scroll view, which scrolls the view
                            // so the pager is visible.
                            mScrollView.requestChildFocus(mViewPager, null);

                        }

                    }
                }, Integer.valueOf(2));
        // The grid is filled right away and does not wait for the banner response.
        setClassificationSpotData();
    }

    /**
     * Sizes the pager from the first banner. Width and height are both scaled by App.sWidth / width,
     * which keeps the banner's aspect ratio.
     */
    private void initPagerParams(final HomeFocus mHomeFocusBean) {
		// The listener removes itself, so the size is set only once, after the pager's first
		// layout pass.
		mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
					public void onGlobalLayout() {
						mViewPager.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						android.view.ViewGroup.LayoutParams params = mViewPager
								.getLayoutParams();
						float rate = (App.sWidth / mHomeFocusBean.width);
						params.width = (int) (mHomeFocusBean.width * rate);
						params.height = (int) (mHomeFocusBean.height * rate);
						mViewPager.requestLayout();
					}
				});
	}

	/**
	 * An empty or null list leaves focusPagerAdapter null, which lets operation 3 try again.
	 */
	final void initViewpager(ArrayList<HomeFocus> lists) {
		if (null == lists || lists.isEmpty())
			return;
        initPagerParams(lists.get(0));
		focusPagerAdapter = new HomelistFocusPagerAdapter(getActivity(), lists);
		mViewPager.setAdapter(focusPagerAdapter);
        // The indicator is bound with the banner count, so it shows one mark per page.
        circleNavigationBar.bindViewPager(mViewPager, lists.size());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {

                            // The indicator follows the drag offset, not only completed page
                            // changes.
                            circleNavigationBar.setScrollProgress(position, positionOffset);

					}

					@Override
					public void onPageSelected(int position) {
					}
				});
	}

    final void setClassificationSpotData(){
        // Loads stored rows whose catid is not 0, ordered by ascending position.
        ArrayList<ChannelItem> registedAccounts = new ChannelItem().getLists(
                "catid!=?",
                new String[] { String.valueOf(0) }, "position ASC");
        if ( null != registedAccounts && !registedAccounts.isEmpty()) {
            // A missing picture on the first row is taken to mean the stored rows lack images, so
            // the network list is fetched instead.
            if (TextUtils.isEmpty(registedAccounts.get(0).pic)) {
                getClassificationDataFromNet();
            } else {
                setContainerShown(true);
                // The first call creates the adapter and its listeners, and later calls such as
                // broadcasts only replace its items.
                if (null == adapter) {
                    mGridView.setAdapter(adapter = new AccountClassAdapter(
                            getActivity(), registedAccounts));
                    adapter.setOnItemClickListener(this::onGridItemClick);
                    mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                            .getInstance(), true, true));
                } else {
                    adapter.replaceItems(registedAccounts);
                }
            }
        }else{
            getClassificationDataFromNet();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Title bar without a home button, showing the page title.
        setTitleShown(true);
        mTitleBar.setDisplayHome(false);
        mTitleBar.setPageTitleVisible(true);
        mTitleBar.setPageTitle(R.string.zonghe);
        initClassificationSpot();

        // The receiver only hears local broadcasts whose action equals this class's simple name.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(ClassificationSpotFragment.class.getSimpleName()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent into mViewContainer and bound by ViewHelper before
        // super.onCreateView, whose result is returned.
        mViewContainer = inflater.inflate(R.layout.frgment_classification_spot, null);

        ViewHelper.init(this, mViewContainer);
        return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Matches the registration made in onActivityCreated.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        initClassificationSpot();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

}
