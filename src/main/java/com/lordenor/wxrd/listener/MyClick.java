/*
 * Wraps a click listener. Each click goes through an NClick guard, and when the guard calls
 * onMultiClick, the listener runs only if RxHttp reports a network; otherwise the no-network toast
 * is shown.
 */
package com.lordenor.wxrd.listener;

import android.view.View;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.NClick;
import com.lordenor.wxrd.util.ToastUtils;

public class MyClick implements View.OnClickListener {
    private NClick<View> clickGuard;

    public MyClick(final View.OnClickListener listener) {
        // The arguments 2 and 300L configure when NClick calls onMultiClick.
        clickGuard = new NClick<View>( 2, 300L ) {

            @Override
            protected void onMultiClick(final View... params) {
                if ( RxHttp.checkNetWork() ) {
                    if ( listener != null ) {
                        // The first vararg is the view passed to click in onClick.
                        listener.onClick( params[0] );
                    }
                } else {
                    ToastUtils.showToast( R.string.no_network );
                }
            }
        };
    }

    @Override
    public void onClick(final View v) {
        clickGuard.click( v );
    }
}
