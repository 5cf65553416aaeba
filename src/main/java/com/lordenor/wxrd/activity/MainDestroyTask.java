/*
 * Runnable that holds the destroyed MainActivity only to read its class name.
 */
package com.lordenor.wxrd.activity;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.user.UserActionManager;

/**
 * MainActivity.onDestroy 在后台执行的收尾: 记下主界面关闭这一操作, 再把缓存的用户操作
 * 写入 action.txt (UserActionManager.flush)。
 */
class MainDestroyTask implements Runnable {
    private final MainActivity activity;

    MainDestroyTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Adds an action of type "OP" named <SimpleName>_destroy with the time since setStartTime.
        // It is added before flush so that it is included in the write.
        UserActionManager.getInstance().addAction("OP", activity.getClass().getSimpleName() + "_destroy",
                App.getUseTimeMillis());
        UserActionManager.getInstance().flush();
    }
}
