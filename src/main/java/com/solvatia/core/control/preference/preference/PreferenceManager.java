/*
 * Resolves the app's storage root once and creates its subdirectories as static fields when the
 * class loads.
 */
package com.solvatia.core.control.preference.preference;

import android.content.Context;

import com.solvatia.core.BaseApp;

import java.io.File;

/**
 * 描述：应用文件目录，首次使用时创建
 */
public class PreferenceManager {
    /**
     * Static fields are set up from top to bottom, so rootDir must stay above the dir() calls;
     * BaseApp.onCreate must have run before the first use, because this needs the app context.
     */
    private static final File rootDir = getRootDir(BaseApp.getAppContext());

    public static final File cacheDir = dir("cache");
    public static final File imageCacheDir = dir("image_cache");
    public static final File imageDir = dir("image");
    public static final File downloadDir = dir("download");
    public static final File logDir = dir("log");
    // 头像、封面裁剪及二维码的临时文件
    public static final File tempFile = new File(cacheDir, "temp_header.jpg");
    public static final File tempCoverFile = new File(cacheDir, "temp_cover.jpg");
    public static final File QRFile = new File(imageDir, "invite_qr.png");

    private static File getRootDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // Falls back to internal storage when external storage is not available.
        return dir != null ? dir : context.getFilesDir();
    }

    private static File dir(String name) {
        File dir = new File(rootDir, name);
        dir.mkdirs();
        return dir;
    }
}
