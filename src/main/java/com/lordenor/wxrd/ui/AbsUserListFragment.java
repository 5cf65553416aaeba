/*
 * Base fragment for a paged list loaded over HTTP, where each pull-up from the end loads the next
 * page. onCreate reads the title, uid, name and cover from the arguments. onCreateView inflates
 * the layout and binds the @ID fields, and onActivityCreated sets up the title bar and the list.
 * Subclasses supply the request action, a parser that turns the response string into items, and an
 * adapter factory. They call initData only after onActivityCreated, because it uses mTitleBar and
 * mListView. The first page that succeeds creates the adapter, and later pages append to it.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.list.adapter.MyBaseAdapter;
import com.lordenor.wxrd.util.AsyncExecutor;
import com.lordenor.wxrd.util.BackgroundTask;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;

public abstract class AbsUserListFragment<T extends MyBaseAdapter<E>, E> extends ProgressFragment implements PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

    @ID(id = R.id.listView)
    protected PullToRefreshListView mListView;

    /**
     * Counts the successful responses that were parsed, starting at 0. After the first page loads
     * it is 1.
     */
    protected int mPage;
    protected T mAdapter;
    protected String mName;
    protected String mCover;

    private String mTitle;
    protected int mUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title");
            mUid = bundle.getInt("uid");
            mName = bundle.getString("name");
            mCover = bundle.getString("cover");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewContainer = inflater.inflate(R.layout.fragment_pull_to_refresh_standard, container, false);
        ViewHelper.init(this, mViewContainer, true);
        // mViewContainer is assigned and its annotated fields bound before delegating, so
        // mListView is set once ProgressFragment returns the view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleShown(true);
        mTitleBar.setDisplayHome(true);
        mTitleBar.setTitle(mTitle);
        setTitleBarBackListener();
        setBackGroundColor(Color.WHITE);
        // Only pulling up from the bottom triggers a refresh, which is why onPullUpToRefresh is
        // the paging hook.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(this);
        mListView.getRefreshableView().setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {

    }

    /**
     * The params array is sent with the request and captured by each retry Runnable, so a retry
     * repeats exactly the same request.
     */
    protected void initData(final Object... params) {
        String action = getAction();
        // A null or empty action throws before the progress indicator is shown or any request is
        // made.
        if (TextUtils.isEmpty(action)) {
            throw new NullPointerException("请求事件不能为空!!!");
        }
        mTitleBar.setProgressVisible(true);
        HttpManager.requestWithListener(this, action, new HttpManager.ResponseListener() {

            @Override
            public void onFail(boolean cancel, Exception e) {
                mTitleBar.setProgressVisible(false);
                mListView.onRefreshComplete();
                // A null adapter means no page has loaded yet, so the retry goes through
                // setRepeatRunnable. Once data exists, only failures that carry an exception get a
                // footer retry; others just end the refresh.
                if (mAdapter == null) {
                    setRepeatRunnable(new Runnable() {

                        @Override
                        public void run() {
                            initData(params);
                        }
                    });
                } else if (e != null) {
                    mListView.setFooterTryListener(new Runnable() {

                        @Override
                        public void run() {
                            initData(params);
                        }
                    });
                }
            }

            @Override
            public void onSuccess2(boolean compress, int what, final String data) {
                // A detached fragment has no activity, so the response is ignored entirely.
                if (getActivity() != null) {
                    // A true compress flag is treated as a page of data to parse. False means
                    // there are no more pages.
                    if (compress) {
                        mPage++;
                        // getDatas runs in a background task so parsing stays off the callback
                        // thread; postRun then receives the parsed list.
                        AsyncExecutor.execute(new BackgroundTask<ArrayList<E>>() {

                            @Override
                            public ArrayList<E> run() {
                                return getDatas(data);
                            }

                            @Override
                            public void postRun(ArrayList<E> obj) {
                                // The first page builds the adapter from the parsed list and shows
                                // the empty state if it holds no items. Later pages append to the
                                // existing adapter.
                                if (mAdapter == null) {
                                    mAdapter = getAdapter(obj);
                                    mListView.setAdapter(mAdapter);
                                    if (mAdapter.isEmpty()) setEmptyShown(true);
                                } else {
                                    if (obj != null) mAdapter.addItems(getDatas(data));
                                }
                            }
                        });
                    } else {
                        // 分页显示，到底
                        if (mAdapter != null) {
                            // With data already shown, hiding the footer tells the user the list
                            // has ended. Without an adapter, a retry is offered instead.
                            mListView.setFooterShown(false);
                        } else if (mAdapter == null) {
                            setRepeatRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    initData(params);
                                }
                            });
                        } else {
                            setEmptyShown(true);
                        }
                    }
                    // The progress indicator and refresh state are cleared right away, even while
                    // a background parse is still running.
                    mTitleBar.setProgressVisible(false);
                    mListView.onRefreshComplete();
                }
            }
        }, params);
    }

    public abstract String getAction();

    public abstract ArrayList<E> getDatas(String data);

    public abstract T getAdapter(ArrayList<E> datas);

    @Override
    public abstract void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView);

}
