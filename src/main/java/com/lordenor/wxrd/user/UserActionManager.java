/*
 * Records user actions into one static buffer shared by every caller and writes them to the action
 * log file when flushed. addAction appends a "|"-prefixed ActivityAction string, and flush appends
 * the whole buffer to the file and then empties it. Both calls do nothing in debug mode or while
 * enabled is false.
 */
package com.lordenor.wxrd.user;

import android.text.TextUtils;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.user.model.ActivityAction;
import com.lordenor.wxrd.util.FileUtils;
import com.lordenor.wxrd.util.Loger;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

public class UserActionManager {
    private static final String FILE_NAME = "action.txt";
    private static final UserActionManager INSTANCE = new UserActionManager();
    private static final StringBuffer actionBuffer = new StringBuffer();
    private static boolean s_debugMode = App.isDebug();
    public static boolean enabled = PrefernceUtils.isFlagUnset(73);

    public static UserActionManager getInstance() {
        return INSTANCE;
    }

    public void addAction(String code, String info, long timestamp) {
        if (s_debugMode || !enabled)
            return;
        actionBuffer.append("|" + new ActivityAction(code, info, timestamp).toString());
        Loger.debug(actionBuffer.toString());
    }

    public void flush() {
        if (s_debugMode || !enabled)
            return;
        if (TextUtils.isEmpty(actionBuffer)) {
            return;
        }
        FileUtils.appendToLogFile(FILE_NAME, actionBuffer.toString());
        // Emptying the buffer after the write keeps the next flush from appending these entries
        // again.
        actionBuffer.delete(0, actionBuffer.length());
    }

}
