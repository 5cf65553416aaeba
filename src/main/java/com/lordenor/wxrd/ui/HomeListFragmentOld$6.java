package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.user.UserActionManager;
import com.solvatia.core.control.preference.config.LayoutInfo;

import rx.functions.Action1;

/**
 * Records an operation only when event.enabled is set. The key is event.layoutName, an underscore, then this
 * channel's action.
 */
class HomeListFragmentOld$6 implements Action1<LayoutInfo> {
    final HomeListFragmentOld fragment;

    HomeListFragmentOld$6(HomeListFragmentOld fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(LayoutInfo event) {
        if (event.enabled) {
            UserActionManager.getInstance().addAction("OP", event.layoutName + "_" + this.fragment.action, App.getUseTimeMillis());
        }
    }
}
