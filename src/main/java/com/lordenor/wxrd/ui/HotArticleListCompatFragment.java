/*
 * Shows a ranked article list under a collapsible channel menu, fills it page by page from JSON,
 * and splices Baidu native ads into its rows. onActivityCreated wires the menu, hides the panel
 * once it is laid out, then starts the ad request and the channel request. Picking a channel or a
 * menu entry calls switchCache with an id and a type, and parsed pages come back through
 * onDataLoaded into one HomeListAdapter that is created on the first page and reused afterwards.
 * The ad callback and the page handler share nativeAds; either one may insert ads, and each
 * insertion first runs AdUtils.checkHasAd over the adapter's items.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.helper.BaiduHelper;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.quavanor.wxkd.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.RecordArticleEvent;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.list.adapter.RankingMenuAdapter;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.widget.DismissListView;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TextMenuLayout;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Action3;

@AbsListFragmentCompat.Action(layoutId = R.layout.fragment_chars_list, url = "item_article_list")
public class HotArticleListCompatFragment extends AbsListFragmentCompat<HomeListAdapter> implements RankingListFragment.OnPagerSelectListener{
	/**
	 * Matches the id given to the synthetic first channel in onChannelsLoaded and the string
	 * passed to every showRankListAd call.
	 */
	public static final String ALL_CHANNEL_ID = "-1";

	private static final int PAGE_SIZE = 15;
	/**
	 * Read from the arguments in onCreate and used in onActivityCreated to show or hide the title
	 * bar.
	 */
	private boolean showTitle;
	/**
	 * Label of the selected channel; setMenuExpanded puts it back on textView when the panel
	 * collapses.
	 */
	private String currentTitle;

    /**
     * The flag goes into the arguments bundle rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static Fragment newInstance(boolean showTitle) {
		Fragment fragment = new HotArticleListCompatFragment();
		final Bundle bundle = new Bundle();
		bundle.putBoolean("showTitle", showTitle);
		fragment.setArguments(bundle);
		return fragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle arguments = getArguments();
		// A fragment built without newInstance has no arguments, so showTitle stays false and the
		// title bar is hidden.
		if(arguments != null){
			showTitle = arguments.getBoolean("showTitle");
		}
	}

	@ID(id = R.id.tl_menu_layout)
	private TextMenuLayout menuLayout;
	@ID(id = R.id.ll_main_layout)
	private View mainLayout;
	@ID(id = R.id.gv_item)
	private GridView gridView;
	@ID(id = R.id.tv_item)
	private TextView textView;
	@ID(id = R.id.fv_menu_frame)
	private FrameView frameView2;
	@ID(id = R.id.titlebar_container)
	private TitleBar titleBar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Tapping the menu header and tapping the open panel both toggle the panel.
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.rl_item_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemMenuClick(v);
            }
        });
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMainLayoutClick(v);
            }
        });
    }

    final void onItemMenuClick(final View view) {
        toggleMenu();
    }

    private void onMainLayoutClick(View view) {
        toggleMenu();
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // The injected views are used here without null checks, so they must already be bound when
        // this runs.
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick(view);
            }
        });
		
		// Saves the label shown before any channel is picked, so the first collapse has a title to
		// restore.
		currentTitle = textView.getText().toString();

		titleBar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        titleBar.setTitle(R.string.ranking_list_subtitle);
        titleBar.setDisplayHome(true);
		
		// Menu position p is sent as type p + 1; for example, tapping the first entry calls
		// switchCache(currentId, 1).
		final String[] stringArray = App.getStringArray(R.array.hot_article_title);
		menuLayout.setMenu(stringArray);
		menuLayout.setOnMenuSelectListener(new TextMenuLayout.OnMenuSelectListener() {

			@Override
			public void onMenuSelect(int p) {
                onRankMenuSelected(stringArray, p);
			}
		});
		
        // Created before the ad request starts so that onNativeLoad and onArticlesLoaded always
        // find a list; onNativeLoad also recreates it if it is null.
        nativeAds = new LinkedList<NativeResponse>();
		// The panel height is only known after layout, and onCompatChanged uses that height to
		// start the panel hidden above its place.
		CompatUtils.runWhenLaidOut(mainLayout , new CompatUtils.OnCompatListener() {
			
			@Override
			public void onCompat(boolean api, int which) {
			    onCompatChanged(api, which);
			}
		});
		
		// Indexes 0 and 1 both pass the guard, so there are at most two requests: 0 fails, 1
		// fails, then index 2 returns.
		loadBaiduAds(getActivity(), 0, 1);

		loadChannels();
	}

    private void onBackClick(View v) {
        onOperation(5, (Bundle) null);
    }

    private void onRankMenuSelected(String[] stringArray, int p) {
        UMUtils.onEventLabel("rank_cat", stringArray[p]);
        switchCache(currentId, p + 1);
    }

    /**
     * On the non-api path the panel is also moved up by its own height, so the first expand
     * animates it down from above.
     */
    private void onCompatChanged(boolean api, int which) {
        if (!api) {
            ViewHelper.setTranslationY(mainLayout, -mainLayout.getHeight());
        }
        mainLayout.setVisibility(View.GONE);
    }

    private void loadChannels() {
		// Progress shows in both the title bar and the frame until one of the two callbacks clears
		// it.
		titleBar.setProgressVisible(true);
        frameView2.setProgressShown(true);
		RxHttp.callItems(this, "channel_lists", ChannelItem.class, new Action3() {

            @Override
            public void call(Object o, Object o2, Object o3) {
                onChannelsLoaded((ArrayList) o, (Boolean) o2, (Map) o3);
            }
        }, new HttpAction() {

            @Override
            public void call(boolean finish, HttpException e) {
                onChannelsFailed(finish, e);
            }
        });
	}

    private void onChannelsLoaded(ArrayList list, Boolean o2, Map o3) {
        // The response may arrive after the fragment has detached; its views are then left
        // untouched.
        if (getActivity() != null) {
            titleBar.setProgressVisible(false);
            // Puts an "all" entry with id -1 at position 0, ahead of the server's channels.
            list.add(0, new ChannelItem(-1, "全部", 0));
            final RankingMenuAdapter rankingAdapter = new RankingMenuAdapter(getActivity(), list);
            gridView.setAdapter(rankingAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onRankItemClick(rankingAdapter, parent, view, position, id);
                }
            });
            frameView2.setContainerShown(true);
        }
    }

    /**
     * Collapses the menu first and reports the rows shown under the old channel before switching.
     */
    private void onRankItemClick(RankingMenuAdapter rankingAdapter, AdapterView<?> parent, View view, int position, long id) {
        toggleMenu();
        rankingAdapter.setSelectedPosition(position);
        final ChannelItem item = rankingAdapter.getItem(position);
        // Updating currentTitle here makes the next collapse show the newly picked channel.
        textView.setText(currentTitle = item.name);
        UMUtils.onEventLabel("rank_all", currentTitle);
        if (adapter != null) {
            adapter.reportCollect();
            adapter.setCategory(String.valueOf(item.id));
        }
        // Only the channel id changes; the menu's current type is kept.
        switchCache(Integer.valueOf(item.id), currentType);
    }

    private void onChannelsFailed(boolean finish, HttpException e) {
        if (getActivity() != null) {
            // The grid stays hidden on failure; the frame's repeat action runs the channel request
            // again.
            titleBar.setProgressVisible(false);
            frameView2.setRepeatRunnable(new Runnable() {

                @Override
                public void run() {
                    reloadChannels();
                }
            });
        }
    }

    final void reloadChannels() {
        loadChannels();
    }

	LinkedList<NativeResponse> nativeAds;
	@Override
	public void onDataLoaded(final boolean refresh, final String data) {
	    // The JSON array is parsed into Article objects and handed to onArticlesLoaded along with
	    // the refresh flag.
	    JsonUtils.parseArray(data, Article.class, new Action1() {

            @Override
            public void call(Object o) {
                onArticlesLoaded(refresh, (ArrayList) o);
            }
        });
	}

    /**
     * There are three cases: the first page creates the adapter, a refresh replaces its rows, and
     * any other page is appended and advances page.
     */
    private void onArticlesLoaded(boolean refresh, ArrayList items) {
        if (getActivity() != null) {
            ArticleUtils.clearExpiredCache(items, null);
            if (adapter == null) {
                // Fixed when the adapter is created; for example, type 1 gives from = 6, and later
                // type switches reuse the adapter without changing it.
                final int from = currentType + 5;
                final DismissListView dismissList = new DismissListView((ListView) listView.getRefreshableView());

                adapter = new HomeListAdapter(getActivity(), items, from, HomeListAdapter.LIST_TYPE_RANK);
                adapter.setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {

                    @Override
                    public void onArticleOpen(View view, Article artcile) {
                        // Rows with item_type 2 are treated as ads: the click goes to their native
                        // response, if there is one, and is reported, and they never open the
                        // reader.
                        if (2 == artcile.item_type) {
                            if (artcile.nativeResponse != null) {
                                artcile.nativeResponse.handleClick(view);
                                UMUtils.onEvent("rank_ad");
                                ServerUtils.collectAdEvent(5, "click", 2, artcile.ad_id);
                            }
                            return;
                        }

                        // An article_type other than 0 or 2 opens in WebAdFragment and is reported
                        // as ad click kind 1; types 0 and 2 open the reader with a timestamp and a
                        // source tag.
                        if (artcile.article_type != 0 && 2 != artcile.article_type) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", artcile.title);
                            bundle.putString("url", artcile.url);
                            MoreActivity.startWithFragmentClass(getActivity(), WebAdFragment.class, bundle);
                            ServerUtils.collectAdEvent(5, "click", 1, artcile.ad_id);
                        } else {
                            UMUtils.onEvent("rank_read");
                            final Bundle extras = new Bundle();
                            artcile.from = from;
                            extras.putParcelable("item", artcile);
                            extras.putLong("time", System.currentTimeMillis());
                            extras.putString("article_look_from", "top");
                            WebViewActivity.launch(getActivity(), extras);
                        }
                    }

                    @Override
                    public void onArticleDislike(View view, int flag, Article artcile) {
                        // The row is dismissed at once, before the server hears of it; the dislike
                        // response is ignored in both callbacks.
                        dismissList.dismiss(view, flag);
                        HttpManager.requestWithListener(this, "dislike_item", new HttpManager.ResponseListener() {

                            @Override
                            public void onSuccess2(boolean cache, int code, String data) {
                            }

                            @Override
                            public void onFail(boolean cache, Exception exception) {
                            }
                        }, artcile.id);
                    }

                    @Override
                    public void onSearchWord(View view, String flag) {

                    }
                });
                listView.setAdapter(adapter);

                // Uses whatever ads have already loaded; if the ads arrive later, their callback
                // inserts them once the list has rows.
                AdUtils.showRankListAd(nativeAds, "-1", new AdUtils.AddBackAdListener(){

                    @Override
                    public void addBack(int position, Object o) {
                        insertAd(position, (NativeResponse) o);
                    }
                });
            } else if (refresh) {
                adapter.replaceItems(items);
                if(adapter != null && !adapter.isEmpty()){
                    AdUtils.showRankListAd(nativeAds, "-1", new AdUtils.AddBackAdListener(){

                        @Override
                        public void addBack(int i, Object o) {
                            insertAdIntoList(items, i, (NativeResponse) o);
                        }
                    });
                }
                // After a refresh the list jumps back to the top.
                listView.getRefreshableView().setSelection(0);
            } else {
                // Both values are taken before the append, so position is the index of the first
                // new row. For example, 15 existing rows plus a page of 15 gives position 15, and
                // ad slot 3 lands at row 18.
                final int N = items.size();
                final int position = adapter.getCount();
                adapter.appendItems(items);
                // Only appends advance page; a refresh leaves it as it was.
                page++;

                if(adapter != null && !adapter.isEmpty()){
                    AdUtils.showRankListAd(nativeAds, "-1", new AdUtils.AddBackAdListener(){

                        @Override
                        public void addBack(int i, Object o) {
                            insertAdAtOffset(N, position, i, (NativeResponse) o);
                        }
                    });
                }
            }
        }
    }

    /**
     * The ad goes in only when the check's result is false and the fragment is still attached.
     */
    private void insertAd(int i, NativeResponse nativeResponse) {
        if(adapter != null){
            AdUtils.checkHasAd(adapter.getItems(), new Action1() {
                @Override
                public void call(Object o) {
                    insertAdIfReady(i, nativeResponse, (Boolean) o);
                }
            });
        }
    }

    private void insertAdIfReady(int i, NativeResponse nativeResponse, Boolean result) {
        if (!result && getActivity() != null) {
            adapter.insertItem(i, new Article(nativeResponse));
        }
    }

    private void insertAdIntoList(ArrayList items, int i, NativeResponse nativeResponse) {
        if(adapter != null){
            AdUtils.checkHasAd(adapter.getItems(), new Action1() {
                @Override
                public void call(Object o) {
                    insertAdIntoListIfReady(i, items, nativeResponse, (Boolean) o);
                }
            });
        }
    }

    private void insertAdIntoListIfReady(int i, ArrayList items, NativeResponse nativeResponse, Boolean result) {
        // The slot must lie between 0 and the size of the refreshed page, inclusive.
        if (!result && getActivity() != null && i >= 0 && i <= items.size()) {
            adapter.insertItem(i, new Article(nativeResponse));
        }
    }

    private void insertAdAtOffset(final int N, final int position, int i, NativeResponse nativeResponse) {
        if(adapter != null){
            AdUtils.checkHasAd(adapter.getItems(), new Action1() {
                @Override
                public void call(Object o) {
                    insertAdAtOffsetIfReady(i, N, position, nativeResponse, (Boolean) o);
                }
            });
        }
    }

    private void insertAdAtOffsetIfReady(int i, int N, int position, NativeResponse nativeResponse, Boolean result) {
        // Slots at or past the appended page's size are dropped, so ads stay within the new page.
        if (!result && getActivity() != null && i < N) {
            adapter.insertItem(position + i, new Article(nativeResponse));
        }
    }

    /**
     * Passes true while the panel is visible, and in setMenuExpanded true collapses the panel.
     */
    private void toggleMenu(){
		setMenuExpanded(mainLayout.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * True restores currentTitle as the label and hides the panel; false shows the pack_up label
	 * and reveals it.
	 */
	private void setMenuExpanded(boolean show){
	    // onPagerSelected can call this before the views are bound.
	    if (mainLayout == null) {
	        return;
	    }
	    if (textView != null) {
	        textView.setText(show ? currentTitle : App.getStr(R.string.pack_up));
	    }
		CompatUtils.runAction(new CompatUtils.OnCompatListener() {
			
			@Override
			public void onCompat(boolean api, final int which) {
			    setMainLayoutVisible(show , api, which);
      }
    });
  }

    private void setMainLayoutVisible(boolean show, boolean api, int which) {
        // On the api path visibility changes at once. Otherwise the panel is made visible first so
        // the 300 ms slide can be seen, and its final visibility is set when the animation ends.
        if (api) {
            mainLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            ViewPropertyAnimator.animate(mainLayout).translationY(show ? -mainLayout.getHeight() : 0).setDuration(300).setListener(
                    new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mainLayout.clearAnimation();
                            mainLayout.setVisibility(show ? View.GONE : View.VISIBLE);
                        };
                    });
        }
    }
	
	/**
	 * ViewPager 页面切换时，收起分类选择layout
	 */
	@Override
	public void onPagerSelected(int position) {
		// Collapses the panel whenever the pager changes page.
		setMenuExpanded(true);
	}
	
	public void loadBaiduAds(final Activity activity, final int index, final int N) {
		// Stops the retry chain once the attempt index passes N, or once the fragment has
		// detached.
		if(index > N || getActivity() == null){
			return;
		}
		final BaiduNative baidu = new BaiduNative(activity, "YOUR_BAIDU_AD_PLACE_ID",
				new BaiduNative.BaiduNativeNetworkListener() {
					@Override
					public void onNativeFail(NativeErrorCode arg0) {
						if(getActivity() != null){
							loadBaiduAds(getActivity(), index + 1, N);
						}
					}

					@Override
					public void onNativeLoad(List<NativeResponse> result) {
						// Each successful load replaces the previous ads with the new batch.
						if (result != null && !result.isEmpty()) {
							if (nativeAds != null) {
								nativeAds.clear();
							} else {
								nativeAds = new LinkedList<NativeResponse>();
							}
							nativeAds.addAll(result);
							final Runnable runnable = new Runnable() {
								
								@Override
								public void run() {
									insertAds();
								}
							};
							// If the list has no rows yet, it checks once more after 500 ms. If it
							// is still empty, the ads stay in nativeAds for the next call of
							// onArticlesLoaded.
							if (adapter == null || adapter.isEmpty()) {
								listView.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										runIfReady(runnable);
									}
								}, 500);
							}else{
								runnable.run();
							}
						}
					}

                    void insertAds() {
                        if (adapter != null && !adapter.isEmpty()) {
                            AdUtils.showRankListAd(nativeAds, "-1", new AdUtils.AddBackAdListener(){

                                @Override
                                public void addBack(int i, Object o) {
                                    insertAd(i, (NativeResponse) o);
                                }
                            });
                        }
                    }

                    void insertAd(int i, NativeResponse nativeResponse) {
                        if(adapter != null){
                        	AdUtils.checkHasAd(adapter.getItems(), new Action1() {
								@Override
								public void call(Object o) {
									insertAdIfReady(i, nativeResponse, (Boolean) o);
								}
							});
                        }
                    }

                    // Same rule as the fragment's own insertAdIfReady: skip the ad if the check
                    // returns true or the fragment has detached.
                    void insertAdIfReady(int i, NativeResponse nativeResponse, Boolean result) {
                        if (result || getActivity() == null) {
                            return;
                        }
                        adapter.insertItem(i, new Article(nativeResponse));
                    }

                    void runIfReady(Runnable runnable) {
                        if (adapter != null && !adapter.isEmpty()) {
                            runnable.run();
                        }
                    }
				});
		BaiduHelper.requestAd(baidu);
	}

    @Override
    public void onDestroy() {
        // The adapter is released on a background thread before the base class tears down.
        if (adapter != null) {
            RunUtils.runAsync(new Runnable() {
                @Override
                public void run() {
                    releaseAdapter();
                }
            });
        }
        super.onDestroy();
    }

    final void releaseAdapter() {
        adapter.release();
    }

    @Subscribe
    public void onNetChangeEvent(NetEvent netEvent){
        // A null grid adapter means the channel request has not yet succeeded, so a network change
        // retries it; the current list is switched again in every case.
        if(gridView.getAdapter() == null){
            loadChannels();
        }
        switchCache(currentId, currentType);
    }

    @Subscribe
    public void onRecordArticleEvent(RecordArticleEvent event) {
        // Each recorded-article event releases the adapter on a background thread when one exists.
        if (adapter != null) {
            RunUtils.runAsync(new Runnable() {
                @Override
                public void run() {
                    clearAdapter();
                }
            });
        }
    }

    final void clearAdapter() {
        adapter.release();
    }

}
