/*
 * Applies theme values to Android views. applyElement switches on the element's ResType method
 * type and hands off to a helper. Each helper either resolves a named color or resource through
 * ResUtils and App and calls a view setter reflectively through invokeSetter, tints drawables with
 * a color taken from ThemeManager's current filter items, or swaps one compound drawable of a
 * TextView. The filter paths depend on ThemeManager having loaded its filter data and on its
 * current theme; blendColor and the animator helpers stand on their own.
 */
package com.lordenor.wxrd.theme;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.theme.bean.AttrType;
import com.lordenor.wxrd.theme.bean.DrawableFilterAttrItem;
import com.lordenor.wxrd.theme.bean.ResType;
import com.lordenor.wxrd.theme.bean.Style;
import com.lordenor.wxrd.theme.bean.StyleElement;
import com.lordenor.wxrd.theme.util.DrawableFilterUtils;
import com.solvatia.core.control.util.ResUtils;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.lang.reflect.Method;

import rx.functions.Action1;

public class ThemeHelper {

    /**
     * The filter cases read element.filterName, while the other cases read item; otherItem only
     * reaches the background-color case. Compound positions 0 to 3 follow
     * TextView.getCompoundDrawables order: left, top, right, bottom.
     */
    public static void applyElement(View view, StyleElement.Element element, Style.AttrItem item, Style.AttrItem otherItem) {
        ResType resType = element.resType;
        switch (resType.methodType) {
            case other:
                applyResourceAttr(view, resType.methodName, item);
                break;
            case setTextColor:
            case setHintTextColor:
                applyTextColor(view, item, resType);
                break;
            case setBackgroundColor:
                applyBackgroundColor(view, item, otherItem, resType);
                break;
            case otherFilter:
                applyDrawableFilter(view, resType.methodName, item); // 为VIEW应用filter类
                break;
            case setImageResource:
            case setBackgroundResource:
                invokeSetter(view, resType.methodName, int.class, resolveResId(item));
                break;
            case leftDrawable:
                applyCompoundDrawable(view, 0, ResUtils.getResourceId(item.value));
                break;
            case topDrawable:
                applyCompoundDrawable(view, 1, ResUtils.getResourceId(item.value));
                break;
            case rightDrawable:
                applyCompoundDrawable(view, 2, ResUtils.getResourceId(item.value));
                break;
            case bottomDrawable:
                applyCompoundDrawable(view, 3, ResUtils.getResourceId(item.value));
                break;
            case setImageResourceFilter:
                applyImageFilter(view, element.filterName);
                break;
            case setBackgroundResourceFilter:
                applyBackgroundFilter(view, element.filterName);
                break;
            case leftDrawableFilter:
                applyCompoundFilter(view, 0, element.filterName);
                break;
            case topDrawableFilter:
                applyCompoundFilter(view, 1, element.filterName);
                break;
            case rightDrawableFilter:
                applyCompoundFilter(view, 2, element.filterName);
                break;
            case bottomDrawableFilter:
                applyCompoundFilter(view, 3, element.filterName);
                break;
            default:
                break;
        }
        // Runs after every case, including unmatched types that changed nothing.
        view.invalidate();
    }

    /**
     * 为BackgroundColor应用主题色
     */
    private static void applyBackgroundColor(View view, Style.AttrItem cur, Style.AttrItem other, ResType resType) {
        // Only color items are applied here; any other type leaves the background as it was.
        if (AttrType.color == cur.type) {
            int color = getColor(cur.value);
            ThemeHelper.invokeSetter(view, resType.methodName, int.class, color);
        }
    }

    /**
     * Color names map to a color resource id and everything else maps to a generic resource id, so
     * a color item given to setImageResource passes the color's id.
     */
    private static int resolveResId(Style.AttrItem item) {
        switch (item.type) {
            case color:
                return ResUtils.getColorResId(item.value);
            case drawable:
            default:
                return ResUtils.getResourceId(item.value);
        }
    }

    /**
     * 渐进动画
     */
    private static void animateFloat(Action1<Float> action) {
        // With a single value, ValueAnimator treats it as the end value, so callers receive
        // progress values that rise to 1.
        ValueAnimator animator = ValueAnimator.ofFloat(1f);
        animator.addUpdateListener(animation -> dispatchAnimatedValue(action, animation));
        animator.start();
    }

    private static void dispatchAnimatedValue(Action1<Float> action,
                                              ValueAnimator animation) {
        // The cast holds because an ofFloat animator yields Float values on each frame.
        action.call((Float) animation.getAnimatedValue());
    }

    /**
     * 为TextColor应用主题色
     */
    private static void applyTextColor(View view, Style.AttrItem item, ResType resType) {
        String value = item.value;
        // A color item passes an int, so invokeSetter looks up the setter(int) overload. Any other
        // type loads a ColorStateList by resource id, so the setter(ColorStateList) overload is
        // used instead.
        switch (item.type) {
            case color:
                invokeSetter(view, resType.methodName, int.class, getColor(value));
                break;
            case drawable:
            default:
                invokeSetter(view, resType.methodName, ColorStateList.class, App.getAppColorStateList(ResUtils.getResourceId(value)));
                break;
        }
    }

    public static void applyImageFilter(View view, String filterName) {
        // Non-ImageView views and unknown filter names are skipped silently.
        if (view instanceof ImageView) {
            DrawableFilterAttrItem.FilterAttrItem attrItem = ThemeManager.getInstance().getCurrentFilterItem(filterName);
            if (null != attrItem) {
                int color = getColor(attrItem.colorName);
                DrawableFilterUtils.setFilterColor((ImageView) view, color);
            }
        }
    }

    /**
     * Unlike the image variant, this accepts any View, because every view has a background.
     */
    public static void applyBackgroundFilter(View view, String filterName) {
        DrawableFilterAttrItem.FilterAttrItem attrItem = ThemeManager.getInstance().getCurrentFilterItem(filterName);
        if (null != attrItem) {
            int color = getColor(attrItem.colorName);
            DrawableFilterUtils.applyBackgroundColorFilter(view, color);
        }
    }

    /**
     * 通过反射调用methodName方法，参数为滤镜对应的颜色值
     */
    private static void applyDrawableFilter(View view, String methodName, Style.AttrItem cur) {
        //cur.value为滤镜的名字
        String value = cur.value;
        // Here cur.value is a filter name, not a color. Only drawable-typed items are handled, and
        // other types do nothing.
        switch (cur.type) {
            //属性类型为drawable
            case drawable:
                //通过滤镜的名字获取其对应的颜色值
                DrawableFilterAttrItem.FilterAttrItem item = ThemeManager.getInstance().getCurrentFilterItem(value);
                if (null != item) {
                    int color = getColor(item.colorName);
                    invokeSetter(view, methodName, int.class, color);
                }
                break;
        }
    }

    /**
     * 为其他类属性应用主题色
     */
    private static void applyResourceAttr(View view, String methodName, Style.AttrItem cur) {
        String value = cur.value;

        // Color names resolve to an ARGB int for setter(int); every other type passes a resource
        // id through the same int signature.
        switch (cur.type) {
            //color类
            case color:
                invokeSetter(view, methodName, int.class, getColor(value));
                break;
            //其他类按资源id设置
            case drawable:
            default:
                invokeSetter(view, methodName, int.class, ResUtils.getResourceId(value));
                break;
        }
    }

    /**
     * 设置复合型主题颜色
     */
    private static void applyCompoundFilter(View view, @DrawableFilterUtils.Duration int position, String filterName) {
        DrawableFilterAttrItem.FilterAttrItem attrItem = ThemeManager.getInstance().getCurrentFilterItem(filterName);
        // Also requires a non-empty colorName, whereas the image and background paths would
        // receive getColor's -1 (opaque white) in that case.
        if (null != attrItem && !TextUtils.isEmpty(attrItem.colorName)) {
            int color = getColor(attrItem.colorName);
            applyCompoundColorFilter(view, position, color);
        }
    }

    public static void applyCompoundColorFilter(View view, @DrawableFilterUtils.Duration int position, int color) {
        if (view instanceof TextView) {
            // MULTIPLY multiplies each pixel by the color, so white areas take the color and
            // transparent ones stay transparent; invalidateSelf makes the drawable redraw.
            Drawable drawable = ((TextView) view).getCompoundDrawables()[position];
            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                drawable.invalidateSelf();
            }
        }
    }

    private static void applyCompoundDrawable(View view, @DrawableFilterUtils.Duration int position, int resId) {
        // instanceof is already false for null, so both checks reject null or non-TextView views
        // before any cast.
        if (view == null || !(view instanceof TextView)) return;
        TextView tv = (TextView) view;
        Drawable[] drawables = tv.getCompoundDrawables();
        Drawable drawable = getDrawable(resId);
        if (drawable != null) {
            // Keeps the other three current drawables and replaces only the one at position;
            // intrinsic bounds size the new drawable to its natural dimensions.
            tv.setCompoundDrawablesWithIntrinsicBounds(0 != position ? drawables[0] : drawable,
                    1 != position ? drawables[1] : drawable,
                    2 != position ? drawables[2] : drawable,
                    3 != position ? drawables[3] : drawable);
        }
    }

    public static Drawable getDrawable(int id) {
        return App.getAppResource().getDrawable(id);
    }

    /**
     * 根据名字获取资源色值
     */
    public static int getColor(String name) {
        // The default of -1 is 0xFFFFFFFF, opaque white, and it is returned for null or empty
        // names without any resource lookup.
        int color = -1;
        if (!TextUtils.isEmpty(name)) {
            color = App.getResourcesColor(ResUtils.getColorResId(name));
        }
        return color;
    }

    /**
     * 通过反射调用view上名为methodName的方法
     */
    public static void invokeSetter(View view, String methodName, Class<?> paramType, Object value) {
        // 每一个view通过反射呼叫对应的主题方法，如：setBackgroundColor(intColor),setTextColor(intColor)
        // PullToRefreshListView不处理
        if (!(view instanceof PullToRefreshListView)) {
            try {
                // getMethod finds public methods, including inherited ones, only for the exact
                // parameter type. Because of that, a boxed Integer must target a setter(int). Any
                // failure, such as a missing method or an exception inside the setter, is
                // swallowed and leaves the view unchanged; PullToRefreshListView instances are
                // never touched.
                Method method = view.getClass().getMethod(methodName, paramType);
                if (method != null) {
                    method.invoke(view, value);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 按比例在两种ARGB颜色之间插值
     */
    public static int blendColor(float ratio, int startColor, int endColor) {
        // Each channel becomes start + (int)((end - start) * ratio), so ratio 0 gives startColor
        // and ratio 1 gives endColor. For example, ratio 0.5 from 0xFF000000 to 0xFFFFFFFF keeps
        // alpha at 255 and gives 127 for each of R, G and B, which is 0xFF7F7F7F. Alpha uses >>>
        // so it stays within 0 to 255.
        int startA = startColor >>> 24;
        int startR = startColor >> 16 & 0xff;
        int startG = startColor >> 8 & 0xff;
        int startB = startColor & 0xff;
        return startB + (int) (((endColor & 0xff) - startB) * ratio)
                | (startA + (int) (((endColor >>> 24) - startA) * ratio) << 24
                | startR + (int) (((endColor >> 16 & 0xff) - startR) * ratio) << 16
                | (int) (((endColor >> 8 & 0xff) - startG) * ratio) + startG << 8);
    }
}
