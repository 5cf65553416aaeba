/*
 * Plays the click animation on the clicked view, then forwards the click to the wrapped listener.
 * The animation runs even when no listener was given.
 */
package com.lordenor.wxrd.listener;

import android.view.View;

import com.solvatia.core.control.anim.AnimationUtils;

public class ViewImageClickListener implements View.OnClickListener {

    private final View.OnClickListener clickListener;

    public ViewImageClickListener(final View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(final View v) {
        AnimationUtils.playClickAnimation( v );
        if ( clickListener != null ) {
            clickListener.onClick( v );
        }
    }
}
