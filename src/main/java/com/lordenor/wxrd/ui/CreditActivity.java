package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Context;

import com.lordenor.wxrd.activity.MoreActivity;

/**
 * 兑换商城(pref 136开启时由个人中心进入)，页面为ExchangeWebViewFragment
 */
public class CreditActivity {

    public static void start(Context context) {
        MoreActivity.startFragmentClass((Activity) context, ExchangeWebViewFragment.class, null);
    }
}
