package com.lordenor.wxrd.ui;

import com.baidu.mobad.feeds.b_2;
import com.baidu.mobad.feeds.c_2;
import com.baidu.mobad.feeds.d;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.util.a_2;
import com.lordenor.wxrd.util.dp;

import java.util.LinkedList;
import java.util.List;

/**
 * Ad callback for one request; index and count are kept so that a failure can retry at the next
 * index.
 */
class HomeListFragmentOld$2 implements b_2 {

    final HomeListFragmentOld fragment;
    final int  index;
    final int  count;

    HomeListFragmentOld$2(HomeListFragmentOld fragment, int index, int count) {
        this.fragment = fragment;
        this.index = index;
        this.count = count;
    }

    final void addNativeAd(int index, d ad, Boolean contains) {
        // Adds the ad as an Article only when contains is false; a null contains throws on
        // unboxing.
        if (!contains) {
            fragment.homeListAdapter.a(index, new Article(ad));
        }
    }

    final void insertNativeAd(int index, d value) {
        if (fragment.homeListAdapter != null)
            a_2.a(fragment.homeListAdapter.h(),
                    HomeListFragmentOld$2$$Lambda$2.lambdaFactory$(this, index, value));
    }

    @Override
    public void onNativeFail(c_2 reason) {
        // Retries only while getActivity is not null. Example: a failure at index 2 fetches index
        // 3 with the same count.
        if (fragment.getActivity() != null) {
            fragment.fetchAd(fragment.getActivity(), index + 1, count);
        }
    }

    @Override
    public void onNativeLoad(List<d> ads) {
        // A null or empty result leaves the previous mNativeResponse untouched.
        if (ads == null || ads.isEmpty()) return;

        // Reuses the existing list, so this batch replaces the old ads instead of appending to
        // them.
        if (fragment.mNativeResponse != null)
            fragment.mNativeResponse.clear();
        else
            fragment.mNativeResponse = new LinkedList<>();
        fragment.mNativeResponse.addAll(ads);

        dp.a("分栏:" + fragment.mName + " 获取" + ads.size() + " 条广告");
        dp.c(fragment, "分栏:" + fragment.mName + " 获取" + ads.size() + " 条广告");
        // Ads are placed only when the adapter already has items.
        if (fragment.homeListAdapter != null && !fragment.homeListAdapter.isEmpty())
            a_2.a(fragment.action, fragment.mNativeResponse, fragment.mName,
                    HomeListFragmentOld$2$$Lambda$1.lambdaFactory$(this));
    }
}
