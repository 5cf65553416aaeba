package com.lordenor.wxrd.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 作用在Activity上,用于设置ActionBar
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Navigation
{
    /**
     * Activity的标题资源ID
     *
     * @return
     */
    public int title() default 2131165401;

    /**
     * 是否指定当前页面没有OptionsMenu
     */
    public boolean hasOptionMenu() default true;

    /**
     * 没有OptionsMenu是否隐藏ActionBar
     *
     * @return
     */
    public boolean hidden() default false;

    /**
     * 是否使用back
     *
     * @return
     */
    public boolean displayHome() default true;

    /**
     * 是否隐藏返回的图标
     *
     * @return
     */
    public boolean hiddenIcon() default true;

    /**
     * 设置屏幕方向
     *
     * @return
     */
    public int orientation() default 1;
}
