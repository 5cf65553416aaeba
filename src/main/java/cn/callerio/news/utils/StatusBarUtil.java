/*
 * Static helpers that change an Activity window's status bar: a solid or darkened color, the
 * light-mode (dark icon) flag, and the height of a placeholder view that stands in for the bar
 * when content is drawn beneath it. Every method returns quietly on a null activity or on an SDK
 * older than it needs: Lollipop for color, M for light mode. setTranslucent combines the others
 * and replaces all system UI visibility flags, so setSystemLightMode must run after it for the
 * light flag to survive.
 */
package cn.callerio.news.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色、透明与浅色(深色图标)模式
 */
public class StatusBarUtil {

    /**
     * 给状态栏占位view设置状态栏高度，view为空时不处理
     */
    public static void setStatusBarView(Activity activity, View statusBarView) {
        if (activity == null || statusBarView == null) {
            return;
        }
        // Looks up the platform's own status_bar_height dimension. When it is not found the
        // placeholder gets height 0, and requestLayout is needed because only the LayoutParams
        // object is changed.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarView.getLayoutParams().height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        statusBarView.requestLayout();
    }

    public static boolean hasSystemLightMode() {
        // The light status bar flag exists from API 23 (M).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void setSystemLightMode(boolean light, Activity activity) {
        if (activity == null || !hasSystemLightMode()) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Other visibility bits are kept; only the light flag is set or cleared.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(flags);
    }

    // 厂商(MIUI/Flyme)私有接口，本机不提供
    public static boolean hasVendorLightMode() {
        // Always false, and setVendorLightMode does nothing, so only the system light mode ever
        // takes effect.
        return false;
    }

    public static void setVendorLightMode(boolean light, Activity activity) {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // Translucent status must be cleared and system bar background drawing enabled, or the
        // color set next is not drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * alpha 0~255，为叠加在color上的黑色透明度
     */
    public static void setColorWithAlpha(Activity activity, int color, int alpha) {
        // a is the share of the color that is kept: alpha 0 keeps it, alpha 255 gives black. For
        // example, red 200 with alpha 51 gives a = 0.8, and 200 × 0.8 + 0.5 = 160.5, which
        // truncates to 160; the +0.5 rounds to the nearest value.
        float a = 1 - alpha / 255f;
        // The result is always fully opaque, whatever the alpha of the color passed in.
        setStatusBarColor(activity, Color.argb(255, (int) (Color.red(color) * a + 0.5),
                (int) (Color.green(color) * a + 0.5), (int) (Color.blue(color) * a + 0.5)));
    }

    /**
     * 内容延伸到状态栏下，状态栏透明；占位view不为空时设置其高度
     */
    public static void setTranslucent(Activity activity, View statusBarView) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // Assigns rather than adds flags, so flags set earlier, such as the light status bar, are
        // cleared.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(activity, Color.TRANSPARENT);
        // The placeholder height is set last; a null placeholder is skipped inside
        // setStatusBarView.
        setStatusBarView(activity, statusBarView);
    }
}
