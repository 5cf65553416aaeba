/*
 * Runtime annotation for a type. It holds a show flag, which is true by default, and an int color
 * whose default applies when the annotation leaves it out.
 */
package com.lordenor.wxrd.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target({ ElementType.TYPE })
public @interface SystemBar
{
	public boolean show() default true;

	public int color() default 2131558668;
}
