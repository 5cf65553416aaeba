/*
 * Init listener for one load request. Once initialization succeeds it calls the fragment's
 * loadData with the stored id, page, key and value. On error it gives mFrameView a retry action
 * that shows progress and calls checkLoadData with the same arguments.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.listener.OnInitListener;

class HomeListFragmentOld$3 implements OnInitListener {
    final HomeListFragmentOld fragment;
    final long id;
    final long page;
    final String key;
    final String value;

    HomeListFragmentOld$3(HomeListFragmentOld fragment, long id, long page, String key, String value) {
        this.fragment = fragment;
        this.id = id;
        this.page = page;
        this.key = key;
        this.value = value;
    }

    /**
     * Progress is switched on before checkLoadData starts, so the frame shows activity for the
     * whole retried check.
     */
    final void retryLoadData(long id, long page, String key, String value) {
        fragment.mFrameView.setProgressShown(true);
        fragment.checkLoadData(id, page, key, value);
    }

    @Override
    public void onInit() {
        fragment.loadData(id, page, key, value);
    }

    @Override
    public void onInitError(String reason) {
        // Nothing loads at this point; a new attempt happens only when the frame runs the action.
        fragment.mFrameView.setRepeatRunnable(
                HomeListFragmentOld$3$$Lambda$1.lambdaFactory$(this, id, page, key, value));
    }
}
