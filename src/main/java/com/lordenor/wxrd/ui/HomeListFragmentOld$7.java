package com.lordenor.wxrd.ui;

import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.solvatia.core.control.preference.config.CollectUIConfig;
import com.solvatia.core.listener.Task;

/**
 * Starts page tracking for this channel. It does nothing for a null device, when device.enabled is
 * false, or when no non-empty name maps to the action.
 */
class HomeListFragmentOld$7 implements Task<CollectUIConfig> {
    final HomeListFragmentOld fragment;

    HomeListFragmentOld$7(HomeListFragmentOld fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(CollectUIConfig device) {
        if (device == null) {
            return;
        }
        if (device.enabled && device.extras != null) {
            String pageName = device.extras.get(this.fragment.action);
            if (!TextUtils.isEmpty(pageName)) {
                MobclickAgent.onPageStart(pageName);
            }
        }
    }
}
