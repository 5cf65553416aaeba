/*
 * Routes taps on home list items, dislikes and search words to their destinations. An article tap
 * is matched in a fixed order: a special id first, then item types 10 and 2, then article types 3,
 * 0 or 2, and anything else as a web ad. Ad clicks report an event whose first value is 2 for
 * action "0" and 3 otherwise.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.widget.DismissListView;

class HomeListFragmentOld$5 implements HomeListAdapter.OnArticleClickListener {
    final HomeListFragmentOld fragment;
    final DismissListView dismissListView;

    HomeListFragmentOld$5(HomeListFragmentOld fragment, DismissListView dismissListView) {
        this.fragment = fragment;
        this.dismissListView = dismissListView;
    }

    @Override
    public void onArticleOpen(View v, Article item) {
        // Checked first, so an item with a special id opens the special list whatever its types
        // are.
        if (!TextUtils.isEmpty(item.special_id)) {
            MoreActivity.startWithFragment(this.fragment.getActivity(), SpecialListFragment.newInstance(this.fragment.action, this.fragment.mName, item.special_id));
        } else if (10 == item.item_type) {
            // 记录兴趣卡片，选完兴趣后(RemoveInterestItemEvent)从列表移除
            this.fragment.interestItem = item;
            MoreActivity.startWithFragmentClass(this.fragment.getActivity(), InterestFragment.class, null);
        } else if (2 == item.item_type) {
            // Without a native response the tap does nothing.
            if (item.nativeResponse != null) {
                item.nativeResponse.handleClick(v);
                ServerUtils.collectAdEvent("0".equals(this.fragment.action) ? 2 : 3, "click", 2, 0);
            }
        } else if (3 == item.article_type) {
            // An empty url leaves the tap with no effect; otherwise the url gets extra parameters
            // appended before it is passed on.
            if (!TextUtils.isEmpty(item.url)) {
                Bundle bundle = new Bundle();
                bundle.putString("title", item.title);
                bundle.putString("url", NetWorkConfig.appendExtraParams(item.url, false));
                MoreActivity.startWithFragmentClass(this.fragment.getActivity(), WebViewFragment.class, bundle);
            }
        } else if (item.article_type == 0 || 2 == item.article_type) {
            Bundle bundle1 = new Bundle();
            // The item is stamped with this list's origin and channel before it is parcelled, the
            // click time goes with it, and the activity is started for result with request code 1.
            item.from = this.fragment.mFrom;
            item.catid = this.fragment.action;
            bundle1.putLong("time", System.currentTimeMillis());
            bundle1.putParcelable("item", item);
            WebViewActivity.launchForResult(this.fragment, this.fragment.getActivity(), bundle1, 1);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("title", item.title);
            bundle.putString("url", item.url);
            bundle.putString("webview_thumb", item.thumb);
            MoreActivity.startWithFragmentClass(this.fragment.getActivity(), WebAdFragment.class, bundle);
            ServerUtils.collectAdEvent(!"0".equals(this.fragment.action) ? 3 : 2, "click", 1, item.ad_id);
        }
    }

    @Override
    public void onArticleDislike(View v, int position, Article item) {
        // Removal is delegated with the list, the tapped view, its position and the item id.
        ArticleUtils.dislikeItem(this.dismissListView, v, position, item.id);
    }

    @Override
    public void onSearchWord(View v, String word) {
        Bundle bundle = new Bundle();
        bundle.putString("word", word);
        MoreActivity.startWithFragmentClass(this.fragment.getActivity(), ComprehensiveSearchFragment.class, bundle);
    }
}
