/*
 * Shows a text banner inside a chosen container and removes it after the configured duration.
 * makeText only records the activity, text, style and container. show builds a centered TextView
 * from the Style, inserts it as the container's first child and posts its own removal on that
 * view.
 */
package com.lordenor.wxrd.widget.crouton;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 页面内的提示条:加到指定容器的顶部,按配置的时长显示后移除。
 */
public class Crouton {
    private final Activity activity;
    private final CharSequence text;
    private final Style style;
    private final ViewGroup group;
    private Configuration configuration = new Configuration();

    private Crouton(Activity activity, CharSequence text, Style style, ViewGroup group) {
        this.activity = activity;
        this.text = text;
        this.style = style;
        this.group = group;
    }

    public static Crouton makeText(Activity activity, CharSequence text, Style style, int viewGroupResId) {
        return new Crouton(activity, text, style, (ViewGroup) activity.findViewById(viewGroupResId));
    }

    public static Crouton makeText(Activity activity, CharSequence text, Style style, ViewGroup group) {
        return new Crouton(activity, text, style, group);
    }

    public Crouton setConfiguration(Configuration configuration) {
        this.configuration = configuration;
        return this;
    }

    /** 没有容器时加到页面内容的顶部 */
    public void show() {
        // When no container was given, or the resource id lookup found none, it falls back to the
        // activity's content view; if that is missing too, nothing is shown.
        ViewGroup parent = null != group ? group : (ViewGroup) activity.findViewById(android.R.id.content);
        if (null == parent) {
            return;
        }
        final TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(style.backgroundColor);
        view.setTextColor(style.textColor);
        // A height resource id of 0 means no fixed height, so the banner wraps its text.
        int height = 0 != style.heightDimensionResId
                ? activity.getResources().getDimensionPixelSize(style.heightDimensionResId)
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        parent.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.postDelayed(() -> {
            // The banner may already have been removed elsewhere, so it is detached only if it
            // still has a parent.
            if (null != view.getParent()) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }, configuration.durationInMilliseconds);
    }
}
