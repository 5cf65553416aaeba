package com.lordenor.wxrd.ui;

import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.a.o;
import com.lordenor.wxrd.preference.a.a_2;

/**
 * Ends page tracking with the same lookup as HomeListFragmentOld$7, so start and end are reported
 * under one page name.
 */
class HomeListFragmentOld$8 implements o<a_2> {
    final HomeListFragmentOld fragment;

    HomeListFragmentOld$8(HomeListFragmentOld fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(a_2 device) {
        if (device == null) {
            return;
        }
        if (device.c && device.d != null) {
            String pageName = device.d.get(this.fragment.action);
            if (!TextUtils.isEmpty(pageName)) {
                MobclickAgent.onPageEnd(pageName);
            }
        }
    }
}
