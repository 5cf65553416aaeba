/*
 * Looks up resource ids by name and type in the app's own package, using the application context
 * from BaseApp, and returns 0 when nothing matches.
 */
package com.solvatia.core.control.util;

import android.content.Context;

import com.solvatia.core.BaseApp;

/**
 * 描述：按名称查找资源id(找不到为0)
 */
public class ResUtils {

    public static int getViewId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getColorResId(String name) {
        return getIdentifier(name, "color");
    }

    /**
     * drawable资源优先，没有时取同名color资源(颜色选择器)
     */
    public static int getResourceId(String name) {
        int id = getDrawableId(name);
        // A name that exists as both kinds resolves to the drawable, and 0 means neither exists.
        return id != 0 ? id : getColorResId(name);
    }

    public static String getString(int resId, Object... args) {
        return BaseApp.getAppContext().getString(resId, args);
    }

    private static int getIdentifier(String name, String type) {
        Context context = BaseApp.getAppContext();
        // A null name short-circuits to 0 without querying Resources.
        return name == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
