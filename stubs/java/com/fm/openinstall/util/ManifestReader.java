// Stand-in for OpenInstall's ManifestReader (stubs/): reads the app's manifest meta-data, cached
// until prepare() is called again.
package com.fm.openinstall.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class ManifestReader {
    private static Bundle metaData;

    private ManifestReader() {
    }

    public static synchronized void prepare() {
        metaData = null;
    }

    public static synchronized String getMetaData(Context context, String name) {
        if (metaData == null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData != null ? info.metaData : new Bundle();
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        Object value = metaData.get(name);
        return value == null ? null : String.valueOf(value);
    }
}
