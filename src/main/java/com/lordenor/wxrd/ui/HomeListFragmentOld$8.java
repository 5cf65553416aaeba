/*
 * Ends page tracking for this channel. It looks up the page name for the fragment's action in the
 * config extras and reports onPageEnd. It does nothing when the config is null or disabled, has no
 * extras, or maps the action to an empty name.
 */
package com.lordenor.wxrd.ui;

import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.solvatia.core.control.preference.config.CollectUIConfig;
import com.solvatia.core.listener.Task;

class HomeListFragmentOld$8 implements Task<CollectUIConfig> {
    final HomeListFragmentOld fragment;

    HomeListFragmentOld$8(HomeListFragmentOld fragment) {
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
                MobclickAgent.onPageEnd(pageName);
            }
        }
    }
}
