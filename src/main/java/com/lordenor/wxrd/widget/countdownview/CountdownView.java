/*
 * Text view that counts down from a given duration with a CountDownTimer ticking once a second. It
 * shows the remaining time as hours:minutes:seconds and notifies a listener when it reaches zero.
 * Only one timer runs at a time: start cancels any previous one. stop, or detaching from the
 * window, cancels it without calling the listener.
 */
package com.lordenor.wxrd.widget.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时:以 时:分:秒 显示剩余时间,每秒刷新,到零时回调。
 */
public class CountdownView extends TextView {
    private CountDownTimer timer;
    private OnCountdownEndListener listener;

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 从millis毫秒开始倒计时,小于等于0时直接结束 */
    public void start(long millis) {
        // Cancels a running countdown first so its ticks and end callback cannot overlap the new
        // one.
        stop();
        if (millis <= 0) {
            showTime(0);
            onEnd();
            return;
        }
        showTime(millis);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                showTime(0);
                // Cleared before the listener runs, so the listener may call start again.
                timer = null;
                onEnd();
            }
        }.start();
    }

    public void stop() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.listener = listener;
    }

    private void onEnd() {
        if (null != listener) {
            listener.onEnd(this);
        }
    }

    private void showTime(long millis) {
        // Rounds up to whole seconds, so 1500 ms shows 00:00:02 and only 0 shows 00:00:00. 3725000
        // ms gives 3725 s, shown as 01:02:05. Hours are not wrapped, so 90000 s shows 25:00:00.
        long seconds = (millis + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
