/*
 * Forwards item clicks unchanged to a wrapped listener and ignores them when that listener is
 * null.
 */
package com.lordenor.wxrd.listener;

import android.view.View;
import android.widget.AdapterView;

public class MyItemClick implements AdapterView.OnItemClickListener {

    private final AdapterView.OnItemClickListener listener;

    public MyItemClick(final AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if ( listener != null ) {
            listener.onItemClick( parent, view, position, id );
        }
    }
}
