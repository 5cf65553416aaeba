/*
 * Pairs a method name with a MethodType that says how a theme attribute is applied. fromName first
 * matches an exact enum name, then treats a "Filter" suffix as a filtered reflective call, and
 * otherwise returns a plain reflective call.
 */
package com.lordenor.wxrd.theme.bean;

/**
 * 一个主题属性如何应用到 View 上: methodName 为 View 的方法名, methodType 为应用方式
 */
public class ResType {
    public enum MethodType {
        other, otherFilter, setTextColor, setHintTextColor, setBackgroundColor, setImageResource, setBackgroundResource,
        leftDrawable, topDrawable, rightDrawable, bottomDrawable,
        setImageResourceFilter, setBackgroundResourceFilter,
        leftDrawableFilter, topDrawableFilter, rightDrawableFilter, bottomDrawableFilter
    }

    public final String methodName;
    public final MethodType methodType;

    public ResType(String methodName, MethodType methodType) {
        this.methodName = methodName;
        this.methodType = methodType;
    }

    /**
     * 已知方式按名取得; 其余名字作为 View 的 setter 名反射调用, 以 Filter 结尾的先去掉后缀并按滤镜处理
     */
    public static ResType fromName(String name) {
        for (MethodType type : MethodType.values()) {
            if (type.name().equals(name)) {
                return new ResType(name, type);
            }
        }
        // Reached only for names not in the enum: "setAlphaFilter" becomes methodName "setAlpha"
        // with otherFilter, while "setImageResourceFilter" already matched its own constant above.
        if (name.endsWith("Filter")) {
            return new ResType(name.substring(0, name.length() - "Filter".length()), MethodType.otherFilter);
        }
        return new ResType(name, MethodType.other);
    }
}
