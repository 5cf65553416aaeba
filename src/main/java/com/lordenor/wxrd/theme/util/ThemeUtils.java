/*
 * Applies the current theme to views using ThemeManager data. applyTheme looks up the layout name
 * for a View's id, fetches its StyleElements and finds each target View. It passes every element,
 * with the attribute from both the current and the other theme, to ThemeHelper.applyElement, then
 * repeats for every child. The color and filter helpers resolve theme names to color resources,
 * falling back to a default color or to no filter.
 */
package com.lordenor.wxrd.theme.util;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.theme.ThemeHelper;
import com.lordenor.wxrd.theme.ThemeManager;
import com.lordenor.wxrd.theme.bean.AttrType;
import com.lordenor.wxrd.theme.bean.DrawableFilterAttrItem;
import com.lordenor.wxrd.theme.bean.Style;
import com.lordenor.wxrd.theme.bean.StyleElement;
import com.solvatia.core.control.util.ResUtils;

import java.util.ArrayList;

/**
 * 把当前主题应用到 View 上. 主题数据未读入时一切保持布局原样
 */
public class ThemeUtils {

    /**
     * 对 view 及其子 View: id 在主题数据中对应某个布局时, 按该布局的元素设置各属性
     */
    public static void applyTheme(View view) {
        if (view == null) return;
        ThemeManager manager = ThemeManager.getInstance();
        // A View with no id, or with an id that ThemeManager does not map to a layout, gets no
        // elements itself, but its children are still visited.
        String layoutName = view.getId() != View.NO_ID ? manager.getIdName(view.getId()) : null;
        ArrayList<StyleElement> elements = layoutName != null ? manager.getStyleElements(layoutName) : null;
        if (elements != null) {
            for (StyleElement el : elements) {
                // An element whose id equals the root's own id targets the root; otherwise the
                // target is searched for in the subtree, and a missing target is skipped.
                View child = el.id == view.getId() ? view : view.findViewById(el.id);
                if (child == null) continue;
                for (StyleElement.Element element : el.elements) {
                    Style.AttrItem item = manager.getCurrentAttrItem(element.attr);
                    if (item != null && element.resType != null) {
                        // The attribute from getOtherTheme is passed along with the current one.
                        ThemeHelper.applyElement(child, element, item, manager.getAttrItem(manager.getOtherTheme(), element.attr));
                    }
                }
            }
        }
        // Recursion continues even after a mapped layout was applied, so a nested View whose id
        // maps to another layout gets that layout too.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i));
            }
        }
    }

    public static void applyTheme(View[] views) {
        if (views == null) return;
        for (View view : views) {
            applyTheme(view);
        }
    }

    /** view 为空时应用到整个对话框 */
    public static void applyTheme(Dialog dialog, View view) {
        if (view != null) {
            applyTheme(view);
        } else if (dialog != null && dialog.getWindow() != null) {
            applyTheme(dialog.getWindow().getDecorView());
        }
    }

    /**
     * 当前主题中名为 name 的颜色; 没有时返回 defaultColor
     */
    public static int getColor(String name, int defaultColor) {
        Style.AttrItem item = ThemeManager.getInstance().getCurrentAttrItem(name);
        // Only color-typed items with a non-empty resource name count. If text_main resolves to id
        // 0 because no such resource exists, the result is defaultColor.
        if (item != null && item.type == AttrType.color && !TextUtils.isEmpty(item.value)) {
            int id = ResUtils.getColorResId(item.value);
            if (id != 0) return App.getResourcesColor(id);
        }
        return defaultColor;
    }

    public static void setTextColor(TextView view, String name, int defaultColor) {
        if (view != null) view.setTextColor(getColor(name, defaultColor));
    }

    /**
     * 按当前主题的滤镜 name 给图片着色; 当前主题没有该滤镜时去掉滤镜
     */
    public static void setColorFilter(String name, Drawable drawable) {
        if (drawable == null) return;
        // Uses MULTIPLY here, unlike the SRC_ATOP in DrawableFilterUtils, so the drawable's own
        // shading stays visible under the tint.
        int color = getFilterColor(name);
        if (color == 0) {
            drawable.clearColorFilter();
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    public static void setImageFilter(View view, String name) {
        if (view instanceof ImageView) {
            int color = getFilterColor(name);
            if (color == 0) {
                ((ImageView) view).clearColorFilter();
            } else {
                ((ImageView) view).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        // A null drawable removes the background.
        if (view != null) view.setBackgroundDrawable(drawable);
    }

    public static void setCompoundDrawables(TextView view, int left, int top, int right, int bottom) {
        if (view != null) view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    private static int getFilterColor(String name) {
        DrawableFilterAttrItem.FilterAttrItem item = ThemeManager.getInstance().getCurrentFilterItem(name);
        // Zero means no filter. It is returned when the current theme has no such filter, has no
        // color name for it, or the name resolves to no resource.
        if (item == null || TextUtils.isEmpty(item.colorName)) return 0;
        int id = ResUtils.getColorResId(item.colorName);
        return id != 0 ? App.getResourcesColor(id) : 0;
    }
}
