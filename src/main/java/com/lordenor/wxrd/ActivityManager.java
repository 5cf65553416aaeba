/*
 * Process-wide singleton view over App.activityList that treats the last element as the top
 * screen.
 */
package com.lordenor.wxrd;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 界面栈：App.activityList中按打开顺序记录的Activity
 */
public class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public int getActivityCount() {
        return App.activityList.size();
    }

    public Activity getTopActivity() {
        int size = App.activityList.size();
        // Returns null when no activity is registered.
        return size > 0 ? App.activityList.get(size - 1) : null;
    }

    public void finishAllActivities() {
        // Loops over a copy so that removals from App.activityList cannot disturb the iteration.
        // finish only requests closing, so the list empties as each onDestroy runs.
        for (Activity activity : new ArrayList<Activity>(App.activityList)) {
            activity.finish();
        }
    }
}
