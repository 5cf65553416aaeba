/*
 * Stores the application context in a static field during onCreate and holds one shared
 * DebugConfig; getAppContext returns null until onCreate has run.
 */
package com.solvatia.core;

import android.app.Application;
import android.content.Context;

import com.solvatia.core.model.entity.DebugConfig;

/**
 * 描述：应用基类，持有全局Context与调试配置
 */
public class BaseApp extends Application {

    private static Context appContext;
    protected static final DebugConfig debugConfig = new DebugConfig();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static DebugConfig getDebugConfig() {
        return debugConfig;
    }
}
