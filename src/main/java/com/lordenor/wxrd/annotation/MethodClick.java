/*
 * Marks methods with an int array of ids, kept at runtime so reflection can read them.
 */
package com.lordenor.wxrd.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodClick {
    int[] ids();
}
