/*
 * Defines a method annotation, readable through reflection at runtime, that gives a title, an
 * optional tip and the AbandonModule involved.
 */
package com.lordenor.wxrd.project;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***
 *         废弃功能说明
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Note {

    String title();

    /**
     * Empty unless the annotation sets it.
     */
    String tip() default "";

    AbandonModule module();

}
