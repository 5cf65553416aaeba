/*
 * Thin wrappers over MobclickAgent that report events and page lifecycle, each also writing a
 * debug line through Logcat. The three event methods use App.getAppContext(), so callers need no
 * Context. onResume and onPause take the caller's own context.
 */
package cn.callerio.news.cons;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.solvatia.core.control.logcat.Logcat;

import java.util.HashMap;

public class UMUtils {
    /**
     * The single %s receives each message text.
     */
    private static final String LOG_FORMAT = "UMUtils  %s";

    /**
     * 统计事件发生次数
     */
    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(App.getAppContext(), eventId);
        Logcat.log(LOG_FORMAT, "---------------->>>  onEventID: " + eventId + " <<<----------------");
    }

    /**
     * 统计事件发生次数
     */
    public static void onEventLabel(String eventId, String label) {
        // A null label becomes the empty string, so the event is still reported with a label.
        if (label == null) {
            label = "";
        }
        MobclickAgent.onEvent(App.getAppContext(), eventId, label);
        Logcat.log(LOG_FORMAT, "---------------->>>  onEventID: " + eventId + " Label: " + label + "  <<<----------------");
    }

    /**
     * 统计事件发生次数
     */
    public static void onEventMap(String eventId, HashMap<String, String> paraMap) {
        // The map is passed on unchanged, and the log line omits its contents.
        MobclickAgent.onEvent(App.getAppContext(), eventId, paraMap);
        Logcat.log(LOG_FORMAT, "---------------->>>  onEvent Map  <<<----------------");
    }

    /**
     * 统计页面切换&停留时间
     */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
        Logcat.log(LOG_FORMAT, "---------------->>>  onResume  <<<----------------");
    }

    /**
     * 统计页面切换&停留时间
     */
    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
        Logcat.log(LOG_FORMAT, "---------------->>>  onPause  <<<----------------");
    }

}
