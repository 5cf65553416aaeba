/*
 * Static helpers for one-shot actions and view visibility. runOnce treats a boolean stored in
 * SP2Util under the caller's key as a "not yet run" flag. The visibility helpers switch views
 * between VISIBLE and GONE and skip null views.
 */
package cn.callerio.news.helper;

import android.view.View;

import cn.callerio.news.listener.CallBackListener;
import cn.callerio.news.utils.SP2Util;

import com.lordenor.wxrd.util.RunUtils;

public class ActionHelper {


    /**
     * A missing key reads as true, so the first call with key "x" runs the callback and returns
     * true, and every later call returns false. The flag is written before the callback runs, so a
     * callback that throws still won't run again. A null listener stores nothing and returns
     * false.
     */
    public static boolean runOnce(String key,CallBackListener callBackListener){
        boolean flag = false;
        if (SP2Util.getBoolean(key, true) && callBackListener != null) {
            SP2Util.putBoolean(key, false);
            callBackListener.onCallback();
            flag = true;
        }
        return flag;
    }

    /**
     * setGoneIf(b, v) has the same effect as setVisibleIf(!b, v).
     */
    public static void setGoneIf(boolean gone, View layout) {
        if(layout != null){
            layout.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    public static void setVisibleIf(boolean visible, View layout) {
        if(layout != null){
            layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Null entries are skipped, and any exception is logged rather than thrown.
     */
    public static void hideAll(View... views) {
        try {
            if (views == null || views.length == 0)
                return;

            int len = views.length;
            View view;
            for (int i = 0; i < len; i++) {
                view = views[i];
                if (view != null)
                    view.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            RunUtils.logThrowable(e);
        }
    }

    public static void showAll(View... views) {
        try {
            if (views == null || views.length == 0)
                return;

            int len = views.length;
            View view;
            for (int i = 0; i < len; i++) {
                view = views[i];
                if (view != null)
                    view.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            RunUtils.logThrowable(e);
        }
    }

    /**
     * Both views must be non-null; if either is null, neither one changes.
     */
    public static void switchViews(View toVisible, View toGone) {
        if (toVisible != null && toGone != null) {
            toVisible.setVisibility(View.VISIBLE);
            toGone.setVisibility(View.GONE);
        }
    }


}
