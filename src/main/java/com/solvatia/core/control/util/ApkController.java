/*
 * Two helpers around a downloaded install package: deriving a file name from its URL and launching
 * the app once it is installed.
 */
package com.solvatia.core.control.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 描述：下载安装包相关操作
 */
public class ApkController {

    /**
     * 下载地址的文件名，如 http://a.com/x/app.apk?v=1 为 app.apk
     */
    public static String getFileName(String url) {
        String path = Uri.parse(url).getPath();
        // Takes everything after the last slash of the path: a path without a slash comes back
        // whole, one ending in a slash yields an empty name, and a URL with no path returns the
        // URL itself.
        return path == null ? url : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 应用安装完成后打开该应用
     */
    public static void onAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return;
        }
        // The launch intent is null when the package is not installed or has no launcher entry,
        // and then nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets startActivity work from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
