/*
 * Runtime annotation placed on fields. It pairs each field with a required int id and three flags:
 * viewImage defaults to true, click and childClick default to false.
 */
package com.lordenor.wxrd.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
public @interface ID
{
	/**
	 * 返回View的资源ID
	 * 
	 * @return
	 */
	int id();

	/**
	 * View的图片是否加载大图片
	 * 
	 * @return
	 */
	boolean viewImage() default true;

	/**
	 * 设置单击事件
	 * 
	 * @return
	 */
	boolean click() default false;
	
	/**
	 *
	 * 设置单击item里面的事件
	 * @return
	 */
	boolean childClick() default false;
}
