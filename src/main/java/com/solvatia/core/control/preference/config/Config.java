package com.solvatia.core.control.preference.config;

/**
 * 描述：配置.加载
 */
public interface Config {
}
