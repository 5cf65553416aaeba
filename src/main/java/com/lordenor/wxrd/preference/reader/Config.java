/*
 * Runtime-visible type annotation carrying a string list and an int type, defaulting to an empty
 * array and zero.
 */
package com.lordenor.wxrd.preference.reader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Config {
	String[] value() default {};
	
	int type() default 0;
}
