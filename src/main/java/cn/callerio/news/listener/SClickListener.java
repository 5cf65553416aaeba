/*
 * Click listener base that ignores clicks arriving too soon after the last accepted one and passes
 * the rest to onSafeClick.
 */
package cn.callerio.news.listener;

import android.os.SystemClock;
import android.view.View;

import java.io.IOException;

/***
 * 防止多次快速点击
 */
public abstract class SClickListener implements View.OnClickListener {
    /**
     * Static, so the window is shared by every instance: with the default 300 ms, a click accepted
     * at 1000 ms blocks a click at 1200 ms on another listener.
     */
    private static long          lastClickTime = 0;
    private        long          intervalMillis = 300;
    private        String        name;

    public SClickListener() {
    }

    public SClickListener(String name) {
        this.name= name;
    }

    public SClickListener( long intervalMillis ) {
        this.intervalMillis= intervalMillis;
    }

    @Override public void onClick(View v) {
        long now= SystemClock.elapsedRealtime();
        if (now - lastClickTime < intervalMillis) {
            return;
        }
        lastClickTime= now;
        // Only IOException is caught and printed; other exceptions propagate to the caller.
        try {
            onSafeClick(v);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public abstract void onSafeClick(View view) throws IOException;
}
