/*
 * Marks a reader class with its assets path; RUNTIME retention lets AssetReader read it through
 * getAnnotation.
 */
package com.solvatia.core.control.preference.reader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述：配置读取器对应的assets文件路径
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Config {
    String path();
}
