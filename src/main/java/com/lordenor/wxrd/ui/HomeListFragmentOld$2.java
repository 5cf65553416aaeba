/*
 * Handles the result of one native ad request for a list channel. On load it refills the
 * fragment's mNativeResponse, logs the channel name and ad count, and, if the list already has
 * items, has AdUtils.showSubChannelAd place the ads. Each placement passes through insertNativeAd,
 * which checks the current items with AdUtils.checkHasAd before addNativeAd inserts an Article
 * wrapping the ad. On failure it calls fetchAd again with index + 1 and the same count.
 */
package com.lordenor.wxrd.ui;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.Loger;

import java.util.LinkedList;
import java.util.List;

class HomeListFragmentOld$2 implements BaiduNative.BaiduNativeNetworkListener {

    final HomeListFragmentOld fragment;
    /**
     * Request index passed on to fetchAd. For example, a failure at index 2 asks for index 3.
     */
    final int  index;
    final int  count;

    HomeListFragmentOld$2(HomeListFragmentOld fragment, int index, int count) {
        this.fragment = fragment;
        this.index = index;
        this.count = count;
    }

    /**
     * Inserts only when checkHasAd reported false, which avoids placing an ad the items already
     * contain.
     */
    final void addNativeAd(int index, NativeResponse ad, Boolean contains) {
        if (!contains) {
            fragment.homeListAdapter.insertItem(index, new Article(ad));
        }
    }

    final void insertNativeAd(int index, NativeResponse value) {
        // If the adapter is gone when a placement arrives, the placement is dropped without any
        // check.
        if (fragment.homeListAdapter != null)
            AdUtils.checkHasAd(fragment.homeListAdapter.getItems(),
                    HomeListFragmentOld$2$$Lambda$2.lambdaFactory$(this, index, value));
    }

    @Override
    public void onNativeFail(NativeErrorCode reason) {
        // Once the fragment is detached, getActivity() is null and the failure ends here without
        // another request.
        if (fragment.getActivity() != null) {
            fragment.fetchAd(fragment.getActivity(), index + 1, count);
        }
    }

    @Override
    public void onNativeLoad(List<NativeResponse> ads) {
        // A null or empty result returns early and leaves the previous mNativeResponse contents in
        // place.
        if (ads == null || ads.isEmpty()) return;

        // Clears and refills the existing list rather than replacing it, so other holders of that
        // list see the new ads.
        if (fragment.mNativeResponse != null)
            fragment.mNativeResponse.clear();
        else
            fragment.mNativeResponse = new LinkedList<>();
        fragment.mNativeResponse.addAll(ads);

        Loger.info("分栏:" + fragment.mName + " 获取" + ads.size() + " 条广告");
        Loger.recordVerbose(fragment, "分栏:" + fragment.mName + " 获取" + ads.size() + " 条广告");
        // With an empty or missing adapter the ads stay in mNativeResponse but are not shown by
        // this call.
        if (fragment.homeListAdapter != null && !fragment.homeListAdapter.isEmpty())
            AdUtils.showSubChannelAd(fragment.mNativeResponse, fragment.mName,
                    HomeListFragmentOld$2$$Lambda$1.lambdaFactory$(this));
    }
}
