/*
 * Not an Activity itself: start opens MoreActivity hosting ExchangeWebViewFragment, passing a
 * title and a URL built by NetWorkConfig.getUidUrl in the Bundle. context must be an Activity,
 * because it is cast directly.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.network.NetWorkConfig;

/**
 * 兑换商城(pref 136开启时由个人中心进入)，页面为ExchangeWebViewFragment
 */
public class CreditActivity {

    public static void start(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("title", App.getStr(R.string.wx_exchange_title));
        bundle.putString("url", NetWorkConfig.getUidUrl("/exchange/lists"));
        MoreActivity.startWithFragmentClass((Activity) context, ExchangeWebViewFragment.class, bundle);
    }
}
