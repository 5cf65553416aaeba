/*
 * Lists the user's subscribed accounts, read from local storage when initData runs. Each row has a
 * toggle that changes the subscription through ServerUtils, then removes the row and shows the
 * empty state once no rows remain.
 */
package com.lordenor.wxrd.ui;

import android.widget.TextView;

import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.db.MyDb;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.list.adapter.SubscribeClickListener;
import com.lordenor.wxrd.list.adapter.SubscribeAdapter2;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;

public class MySubscribeListFragment extends AbsUserListFragment<SubscribeAdapter2, SubscribeItem> {

    @Override
    protected void initData(Object... params) {
        // The three null arguments fetch the list with no filter, as used here.
        ArrayList<SubscribeItem> mItems = new SubscribeItem().getLists(null, null, null);
        if (mItems != null && !mItems.isEmpty()) {
            // An existing adapter is kept as is, so calling this again does not reload the rows.
            if (mAdapter == null) {
                mAdapter = new SubscribeAdapter2(getActivity(), mItems);
                mListView.setAdapter(mAdapter);
                mAdapter.setOnSubscribeClickListener(new SubscribeClickListener() {
                    @Override
                    public void subscribe(TextView tv, final SubscribeItem item) {
                        mTitleBar.setProgressVisible(true);
                        // Passing the negation of item.isSub flips the current state. The
                        // title-bar progress stays on until the completion runnable runs.
                        ServerUtils.subscribeAccountWithView(getActivity(), tv, item, !item.isSub, item.account, String.valueOf(item.id), new Runnable() {
                            @Override
                            public void run() {
                                mTitleBar.setProgressVisible(false);
                                mAdapter.removeItem(item);
                                // Removing the last row switches the screen to its empty state.
                                if (mAdapter.getCount() == 0) {
                                    setEmptyShown(true);
                                }
                            }
                        });
                    }
                });
            }
        } else {
            setEmptyShown(true);
        }
    }

    @Override
    public SubscribeAdapter2 getAdapter(ArrayList<SubscribeItem> items) {
        return null;
    }

    @Override
    public ArrayList<SubscribeItem> getDatas(String page) {
        return null;
    }

    @Override
    public String getAction() {
        return null;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {

    }

}
