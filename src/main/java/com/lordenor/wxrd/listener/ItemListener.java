/*
 * Item-click base class that passes the position and view to onItemClicked and then dismisses the
 * popup window, if one has been set.
 */
package com.lordenor.wxrd.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

public abstract class ItemListener implements AdapterView.OnItemClickListener {
    private PopupWindow popupWindow = null;

    public void setPopupWindow(final PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public abstract void onItemClicked(int position, View view);


    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The subclass callback runs before dismissal. The popup stays referenced afterwards, so
        // each later click dismisses it again.
        onItemClicked( position, view );

        //dissmiss popupWindow
        if ( popupWindow != null ) { popupWindow.dismiss(); }
    }

}
