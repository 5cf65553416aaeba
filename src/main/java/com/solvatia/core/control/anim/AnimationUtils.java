/*
 * Static helpers for a shake, a click bounce and ARGB colour blending, each working only on the
 * view or values passed in.
 */
package com.solvatia.core.control.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 描述：常用动画
 */
public class AnimationUtils {

    /**
     * 左右抖动(输入有误提示)
     */
    public static void shake(Context context, View view) {
        if (view == null) {
            return;
        }
        // This is 10dp in pixels; CycleInterpolator(4) swings the view back and forth 4 times
        // within 500 ms.
        float distance = 10 * view.getResources().getDisplayMetrics().density;
        TranslateAnimation animation = new TranslateAnimation(0, distance, 0, 0);
        animation.setInterpolator(new CycleInterpolator(4));
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    /**
     * 点击缩放回弹
     */
    public static void playClickAnimation(View view) {
        if (view == null) {
            return;
        }
        // Cancelling first restarts the bounce from 0.8, even mid-animation.
        view.animate().cancel();
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    /**
     * 按fraction(0~1)在两个颜色间插值
     */
    public static int evaluateColor(float fraction, int startColor, int endColor) {
        // Each channel is blended on its own, and >>> keeps alpha unsigned; e.g. 0xFF000000 to
        // 0xFFFFFFFF at 0.5 gives 0xFF7F7F7F.
        int a = (startColor >>> 24) + (int) (fraction * ((endColor >>> 24) - (startColor >>> 24)));
        int r = ((startColor >> 16) & 0xff) + (int) (fraction * (((endColor >> 16) & 0xff) - ((startColor >> 16) & 0xff)));
        int g = ((startColor >> 8) & 0xff) + (int) (fraction * (((endColor >> 8) & 0xff) - ((startColor >> 8) & 0xff)));
        int b = (startColor & 0xff) + (int) (fraction * ((endColor & 0xff) - (startColor & 0xff)));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
