/*
 * Links an HttpManager response to a ProgressFragment. On success it shows the content. On failure
 * it either shows the load error or runs an optional failure action. Every callback goes through
 * runIfAttached, which does nothing once the fragment is detached. After running a callback,
 * runIfAttached clears the loading state and drops the fragment.
 */
package com.lordenor.wxrd.listener;

import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.ui.ProgressFragment;

public class SimpleResponseListener implements HttpManager.ResponseListener {

    private ProgressFragment fragment;
    private Runnable failureAction;

    public SimpleResponseListener(final ProgressFragment fragment) {
        this( fragment, null );
    }

    public SimpleResponseListener(final ProgressFragment fragment, final Runnable failAction) {
        this.fragment = fragment;
        failureAction = failAction;
    }

    @Override
    public void onSuccess2(final boolean success, int ret, String message) {
        runIfAttached( new Runnable() {
            @Override
            public void run() {
                if ( success ) {
                    fragment.setContentVisible( true );
                }
            }
        } );
    }

    @Override
    public void onFail(final boolean residual, final Exception e) {
        runIfAttached( new Runnable() {
            @Override
            public void run() {
                // A residual failure shows the error view; otherwise failureAction runs only when
                // an exception was given.
                if ( residual ) {
                    fragment.showLoadError();
                } else {
                    if ( e != null && failureAction != null ) {
                        failureAction.run();
                    }
                }
            }
        } );
    }

    private void runIfAttached(final Runnable runnable) {
        // With a detached or dropped fragment, nothing runs and the loading state is left
        // unchanged.
        if ( fragment == null || !fragment.isAdded() ) { return; }
        if ( runnable != null ) {
            runnable.run();
        }
        fragment.getLoadingLayout().setLoading( false );
        // Clearing the fragment makes every later callback stop at the first check, so this
        // listener acts at most once.
        fragment = null;
    }

}
