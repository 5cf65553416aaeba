/*
 * Wraps a view supplied by a subclass in a focusable PopupWindow that closes on outside touches.
 * It shows the window centred over the parent's window and plays an optional entry animation. The
 * constructor calls the abstract getPopupView and getDismissView before any subclass constructor
 * body runs, so those methods can rely only on mContext and state set by this class. Subclass
 * fields assigned in their own constructors are still null or zero at that point.
 */
package com.lordenor.wxrd.widget.basepopup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * 弹窗基类：子类给出内容视图(getPopupView)、动画视图与点击关闭的视图，由本类包进 PopupWindow。
 */
public abstract class BasePopupWindow {
    protected Activity mContext;
    protected View mPopupView;
    protected PopupWindow mPopupWindow;

    public BasePopupWindow(Activity context, int width, int height) {
        mContext = context;
        // mContext is set first so an implementation of getPopupView can inflate through
        // createPopupById.
        mPopupView = getPopupView();
        mPopupWindow = new PopupWindow(mPopupView, width, height);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // On older Android versions a PopupWindow without a background drawable ignores outside
        // touches and the back key, so this empty drawable is what makes it dismissable there.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        View dismissView = getDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    protected abstract Animation getShowAnimation();

    protected abstract View getDismissView();

    public abstract View getPopupView();

    public abstract View getAnimaView();

    protected View createPopupById(int layoutId) {
        // Inflating with a null root drops the layout root's own layout params; the width and
        // height given to the constructor size the window instead.
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public void showPopupWindow(View parent) {
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // The animation starts right after showAtLocation. Each getter is called twice, once for
        // the null check and once for use.
        if (getShowAnimation() != null && getAnimaView() != null) {
            getAnimaView().startAnimation(getShowAnimation());
        }
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
