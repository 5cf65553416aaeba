/*
 * Builds the channel grid for the ranking menu. run reads every stored ChannelItem, and
 * addFristItemData makes sure the list starts with an id-0 entry named after the fragment's
 * current title. postRun then installs a RankingMenuAdapter on the grid and sends each grid tap,
 * as a title and catid bundle, to the fragment's grid callback.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.db.HotSpotTable;
import com.lordenor.wxrd.db.MyDb;
import android.os.Bundle;

import com.lordenor.wxrd.list.adapter.RankingMenuAdapter;
import com.lordenor.wxrd.util.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

class HotArticleListByAdapterFragment$2 implements BackgroundTask<ArrayList<ChannelItem>> {
    final HotArticleListByAdapterFragment fragment;

    HotArticleListByAdapterFragment$2(HotArticleListByAdapterFragment fragment) {
        this.fragment = fragment;
    }
    
    public ArrayList<ChannelItem> addFristItemData(
            List<ChannelItem> datas) {
        ArrayList<ChannelItem> mList = new ArrayList<ChannelItem>();
        ChannelItem item = new ChannelItem();

        // Needs at least one stored channel: on an empty list, get(0) throws.
        ChannelItem data = datas.get(0);
        // A missing or non-zero first entry gets a new id-0 entry prepended, so ids [3, 5] become
        // [0, 3, 5]. An existing id-0 entry is only renamed to the title, so it is never
        // duplicated.
        if (data == null || data.id != 0) {
            data = new ChannelItem();
            data.id = 0;
            data.name = fragment.title;
            data.sort = 0;
            mList.add(data);
        } else {
            data.name = fragment.title;
        }

        mList.addAll(datas);

        return mList;
    }

    @Override
    public ArrayList<ChannelItem> run() {
        return addFristItemData((List<ChannelItem>) new ChannelItem().getLists(null, null, null));
    }

    @Override
    public void postRun(ArrayList<ChannelItem> t) {
        // The adapter is kept on the fragment so that the click listener below can map a grid
        // position back to its ChannelItem.
        fragment.mGridView.setAdapter(fragment.mRankingListAdapter = new RankingMenuAdapter(fragment.getActivity(), t));
        final HotArticleListByAdapterFragment$GridViewItemClickedCallback callback = new HotArticleListByAdapterFragment$GridViewItemClickedCallback(fragment);
        // A picked channel goes to the callback as its title and catid.
        fragment.mGridView.setOnItemClickListener((parent, view, position, id) -> {
            ChannelItem item = fragment.mRankingListAdapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("title", item.name);
            bundle.putInt("catid", item.id);
            callback.onItemClickedCallback(position, bundle);
        });
    }
}
