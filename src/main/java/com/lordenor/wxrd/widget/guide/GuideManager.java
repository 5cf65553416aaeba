/*
 * Shows page-specific guide tips over an activity, at most once per guide name. showGuide resolves
 * each GuideItem read from GuideReader to a view and hands the resulting map to a GuideView that
 * covers the window. That view fades in, then fades out on a tap or after DISMISS_DELAY_MS, and is
 * removed when the fade ends. The shown flags live in the guide preferences, which resetGuides
 * clears.
 */
package com.lordenor.wxrd.widget.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.listener.RtnTask;
import com.lordenor.wxrd.preference.reader.GuideReader;
import com.lordenor.wxrd.util.RunUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理系统引导提示, 包括指引内容, 每个内容显示的页面及位置
 */
public class GuideManager {

    public static final int DISMISS_DELAY_MS = 5000;
    private static final String PREF_NAME = "guide";
    public final HashMap<String, ArrayList<GuideItem>> guideItemsByPage = new HashMap<String, ArrayList<GuideItem>>();

    /**
     * Created when the class first loads; its constructor reads through App.getAppContext(), so
     * that context must exist by then.
     */
    public static final GuideManager INSTANCE = new GuideManager();

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    public GuideManager() {
        GuideReader guideReader = new GuideReader();
        HashMap<String, ArrayList<GuideItem>> pageItems = guideReader.read(App.getAppContext());
        // A null or empty result leaves the map empty, so showGuide finds no items and shows
        // nothing.
        if (pageItems == null || pageItems.isEmpty()) return;
        guideItemsByPage.putAll(pageItems);
    }

    public boolean showGuide(Object guideId, Activity activity) {
        String guideName = guideId.getClass().getSimpleName();
        // Returns false only when there is no activity or the flag is already set. The later cases
        // that show nothing return true without writing the flag, so the guide is tried again on
        // the next call.
        if (activity == null || !isGuideNeeded(activity, guideName)) return false;
        ArrayList<GuideItem> items = guideItemsByPage.get(guideName);
        if (items == null || items.isEmpty()) return true;
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int count = items.size();
        HashMap<View, GuideItem> guideItems = new HashMap<>();
        for (int i = 0; i < count; i++) {
            GuideItem item = items.get(i);
            final View target = findGuideTarget(decorView, item);
            if (target == null) continue;
            // Items are keyed by their resolved view, so when two items resolve to the same view
            // only the later one is kept.
            guideItems.put(target, item);
        }
        if (guideItems.isEmpty()) return true;
        final GuideView guideView = new GuideView(activity);
        guideView.setGuideItems(guideItems);
        decorView.addView(guideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewHelper.setAlpha(guideView, 0);
        ViewPropertyAnimator.animate(guideView).setDuration(100).alpha(1);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissGuide(decorView, guideView, view);
            }
        });
        // 5s之后自动消失
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs even if a tap has already started the fade, so buildFadeOut can run
                // twice for one guide view.
                scheduleFadeOut(decorView, guideView);
            }
        }, DISMISS_DELAY_MS);
        markGuideShown(activity, guideName);
        return true;
    }

    /**
     * On a tap, the fade-out is built inside an RtnTask handed to RunUtils.runTask, and the view
     * is removed from decorView when that fade ends.
     */
    final void dismissGuide(final ViewGroup decorView, final GuideView guideView, final View targetView) {
        ViewPropertyAnimator animator = (ViewPropertyAnimator) RunUtils.runTask(new RtnTask() {

            @Override
            public Object getValue() {
                return createFadeOut(decorView, guideView);
            }

        });
    }

    final ViewPropertyAnimator createFadeOut(final ViewGroup decorView, final GuideView guideView) {
        return buildFadeOut(decorView, guideView);
    }

    private void scheduleFadeOut(final ViewGroup decorView, final GuideView guideView) {
        ViewPropertyAnimator animator = (ViewPropertyAnimator) RunUtils.runTask(new RtnTask() {

            @Override
            public Object getValue() {
                return createFadeOutAsync(decorView, guideView);
            }

        });
    }

    private ViewPropertyAnimator createFadeOutAsync(final ViewGroup decorView, final GuideView guideView) {
        return buildFadeOut(decorView, guideView);
    }

    // Fades the guide view out and removes it from its parent afterwards
    private ViewPropertyAnimator buildFadeOut(final ViewGroup decorView, final View guideView) {
        // Uses the default duration. The end listener, not the caller, detaches the view, so it
        // stays attached until the fade finishes.
        return ViewPropertyAnimator.animate(guideView).alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                decorView.removeView(guideView);
            }
        });
    }

    private View findGuideTarget(ViewGroup decorView, GuideItem item) {
        View target;
        // A nonzero parentId selects the childIndex-th child of that group and, if viewId is also
        // nonzero, searches inside that child. For example, a tab bar's id with childIndex 2 and
        // viewId 0 targets the third tab itself. An index past the end yields null, and the item
        // is skipped.
        if (item.parentId != 0) {
            ViewGroup group = (ViewGroup) decorView.findViewById(item.parentId);
            if (group != null) {
                target = group.getChildAt(item.childIndex);
                if (target != null && item.viewId != 0) {
                    target = target.findViewById(item.viewId);
                }
            } else {
                target = null;
            }
        } else {
            // With parentId 0, the view is found by viewId anywhere in the window.
            target = decorView.findViewById(item.viewId);
        }
        return target;
    }

    private boolean isGuideNeeded(Context context, String guideName) {
        return !context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(guideName, false);
    }

    private void markGuideShown(Context context, String guideName) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(guideName, true).commit();
    }

    public void resetGuides(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Map<String, ?> all = preferences.getAll();
        // Only names already stored are reset to false; names never shown have no entry and
        // already count as needed. DecorViewGuideHelper's guide1 flags live in a separate
        // preferences file and are not touched.
        if (all.isEmpty()) return;
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            editor.putBoolean(entry.getKey(), false);
        }
        editor.commit();
    }


}
