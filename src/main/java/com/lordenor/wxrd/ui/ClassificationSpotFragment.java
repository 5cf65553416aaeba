package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.ScrollView;

import com.b.a.b.f.c;
import com.b.a.b.f_2;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.b.g;
import com.lordenor.wxrd.b.i;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.bean.ClassificationSpot;
import com.lordenor.wxrd.bean.HomeFocusBean;
import com.lordenor.wxrd.db.HotSpotTable;
import com.lordenor.wxrd.list.adapter.HomelistFocusPagerAdapter;
import com.lordenor.wxrd.list.adapter.x;
import com.lordenor.wxrd.util.bc;
import com.lordenor.wxrd.util.t;
import com.lordenor.wxrd.widget.CircleNavigationBar;
import com.lordenor.wxrd.widget.GridViewInScrollView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;

import android.support.v4.view.cq;

import java.util.ArrayList;

/**
 * Shows a focus carousel above a grid of categories. The grid comes from the local table, falling
 * back to the "column_list" request.
 */
public class ClassificationSpotFragment extends ProgressFragment implements
		g, i, PullToRefreshBase.OnRefreshListener<ListView> {
    @ID(id = R.id.mScrollView)
    ScrollView mScrollView;
    @ID(id = R.id.circleNavigationBar)
    CircleNavigationBar circleNavigationBar;
    @ID(id = R.id.viewpager)
    ViewPager mViewPager;
    @ID(id = R.id.gridview)
    GridViewInScrollView mGridView;
    private HomelistFocusPagerAdapter focusPagerAdapter;
    x adapter;
 
    

    /**
     * Reloads the grid when a local broadcast with this class's simple name arrives; see the
     * registration in onActivityCreated.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            setClassificationSpotData();
        }
    };

    private void getClassificationDataFromNet() {
        HttpManager.requestWithListener(null, "column_list",
                new HttpManager.ResponseListener() {

					@Override
					public void onFail(boolean isCache, Exception e) {
						mTitleBar.setProgressVisible(false);
						// Errors and empty replies change the screen only while no grid has been
						// built.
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
						// Only replies with the cache flag set are shown, and only while attached.
						if (isCache && null != getActivity()) {

                            mTitleBar.setProgressVisible(false);

							ArrayList<ClassificationSpot> asd = bc
									.d(content);
							ArrayList<ChannelItem> baa = new ArrayList<ChannelItem>();
							for (int i = 0; i < asd.size(); i++) {
								baa.add(asd.get(i).toChannelItem());
                            }
							// No items shows the empty view instead of the grid.
							if (null == asd || asd.isEmpty()) {
								setEmptyShown(true);
								return;
							}
                            setContainerShown(true);
							mGridView.setAdapter(adapter = new x(
									getActivity(), baa,
                                    ClassificationSpotFragment.this));
                            mGridView.setOnScrollListener(new c(f_2
                                    .a(), true, true));

						}

					}
				});
	}

	/**
	 * isspotlist chooses the target screen; an empty classificationspot_id or account_id ignores
	 * the click.
	 */
	@Override
	public void onItemClickedCallback(int paramInt, Bundle paramBundle) {
		if (paramBundle.getBoolean("isspotlist")) {
			if (!TextUtils.isEmpty(paramBundle
					.getString("classificationspot_id")))
				MoreActivity.a(getActivity(), AccountListFragment.class,
						paramBundle);
		} else {
			if (!TextUtils.isEmpty(paramBundle
					.getString("account_id")))
				MoreActivity.a(getActivity(), AccountDetailFragment.class,
						paramBundle);
		}

	}

	@Override
	public void onOperate(int paramInt, Bundle paramBundle) {
		if (paramInt == 3) {
			// The carousel is requested again only if it was never built.
			if (null == focusPagerAdapter) {
				initClassificationSpot();
			}
		}
	}

    /**
     * The grid load below starts at once; it does not wait for the carousel reply.
     */
    private void initClassificationSpot(){
        setProgressShown(true);
        mTitleBar.setProgressVisible(true);
        HttpManager.requestWithListener(null, "desktop_focus",
                new HttpManager.ResponseListener() {

                    @Override
                    public void onFail(boolean isCache, Exception e) {
                        mTitleBar.setProgressVisible(false);

                    }

                    @Override
                    public void onSuccess2(boolean isCache, int code,
                                          String content) {
                        mTitleBar.setProgressVisible(false);
                        if (isCache && null != getActivity()) {
                            // 轮播图
                            ArrayList<HomeFocusBean> lists = bc
                                    .b(content);
                            initViewpager(lists);

                            mScrollView.requestChildFocus(mViewPager, null);

                        }

                    }
                }, Integer.valueOf(2));
        setClassificationSpotData();
    }

    /**
     * Sizes the pager from the first banner. Width and height are both scaled by App.b / width,
     * which keeps the banner's aspect ratio.
     */
    private void initPagerParams(final HomeFocusBean mHomeFocusBean) {
		mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
					public void onGlobalLayout() {
						// Removed on first call so the size is set once, after layout has produced
						// layout params.
						mViewPager.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						android.view.ViewGroup.LayoutParams params = mViewPager
								.getLayoutParams();
						float rate = (App.b / mHomeFocusBean.width);
						params.width = (int) (mHomeFocusBean.width * rate);
						params.height = (int) (mHomeFocusBean.height * rate);
						mViewPager.requestLayout();
					}
				});
	}

	final void initViewpager(ArrayList<HomeFocusBean> lists) {
		// A null or empty list leaves focusPagerAdapter null, so operation 3 retries the request.
		if (null == lists || lists.isEmpty())
			return;
        initPagerParams(lists.get(0));
		focusPagerAdapter = new HomelistFocusPagerAdapter(getActivity(), lists);
		mViewPager.setAdapter(focusPagerAdapter);
        circleNavigationBar.a(mViewPager, lists.size());
        mViewPager.setOnPageChangeListener(new cq() {

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {

                            circleNavigationBar.a(position, positionOffset);

					}

					@Override
					public void onPageSelected(int position) {
					}
				});
	}

    final void setClassificationSpotData(){
        // Rows with catid 0 are left out; the rest keep their stored position order.
        ArrayList<ChannelItem> registedAccounts = t.a(
                HotSpotTable.COLUMN_URI,
                new ChannelItem(), HotSpotTable.COLUMN_SELECTION,
                "catid!=?",
                new String[] { String.valueOf(0) }, "position ASC");
        if ( null != registedAccounts && !registedAccounts.isEmpty()) {
            // A first row without pic counts as incomplete local data, so the network list is used
            // instead.
            if (TextUtils.isEmpty(registedAccounts.get(0).pic)) {
                getClassificationDataFromNet();
            } else {
                setContainerShown(true);
                // An existing grid is refilled in place rather than given a new adapter.
                if (null == adapter) {
                    mGridView.setAdapter(adapter = new x(
                            getActivity(), registedAccounts,
                            ClassificationSpotFragment.this));
                    mGridView.setOnScrollListener(new c(f_2
                            .a(), true, true));
                } else {
                    adapter.a(registedAccounts);
                }
            }
        }else{
            getClassificationDataFromNet();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleShown(true);
        mTitleBar.setDisplayHome(false);
        mTitleBar.setPageTitleVisible(true);
        mTitleBar.setPageTitle(R.string.zonghe);
        initClassificationSpot();

        // Unregistered in onDestroy.
        android.support.v4.content.i.a(getActivity()).a(mMessageReceiver,
                new IntentFilter(ClassificationSpotFragment.class.getSimpleName()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mViewContainer = inflater.inflate(R.layout.frgment_classification_spot, null);

        ViewHelper.init(this, mViewContainer);
        return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        android.support.v4.content.i.a(getActivity()).a(mMessageReceiver);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
        // Reloads both the carousel and the grid.
        initClassificationSpot();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {

    }

}
