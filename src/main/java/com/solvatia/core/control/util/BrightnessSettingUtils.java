/*
 * Reads the system brightness and applies a 0 to 255 value either to the current window only or to
 * the system setting.
 */
package com.solvatia.core.control.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 描述：屏幕亮度(0~255)，窗口亮度即时生效，系统亮度需WRITE_SETTINGS权限
 */
public class BrightnessSettingUtils {

    public static int getBrightness(Activity activity) {
        // Falls back to 125 when the setting is absent.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    public static void requestWindowBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Scaled to the window's 0 to 1 range, e.g. 128 becomes about 0.50; the value is not
        // clamped.
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }

    public static void requestSystemBrightness(Activity activity, int brightness) {
        try {
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (SecurityException e) {
            // 无WRITE_SETTINGS权限时只保留窗口亮度
        }
    }
}
