/*
 * Runtime-retained method annotation with a required version string and an optional note that
 * defaults to empty.
 */
package com.lordenor.wxrd.project;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface ShareTip {
	public String note() default "";

	public String version();
}
