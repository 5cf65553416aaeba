package com.lordenor.wxrd.ui;

import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.a.o;
import com.lordenor.wxrd.preference.a.a_2;

/**
 * Starts page tracking for this channel. It does nothing for a null device, when device.c is
 * false, or when no non-empty name maps to the action.
 */
class HomeListFragmentOld$7 implements o<a_2> {
    final HomeListFragmentOld fragment;

    HomeListFragmentOld$7(HomeListFragmentOld fragment) {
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
                MobclickAgent.onPageStart(pageName);
            }
        }
    }
}
