package com.lordenor.wxrd.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 作用在Activity上方便使用
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface ViewClick {

	/**
	 * 单击事件的ids
	 * 
	 * @return
	 */
	int[] ids();

	/**
	 * View的图片是否加载大图片
	 * 
	 * @return
	 */
	boolean viewImage() default true;
}
