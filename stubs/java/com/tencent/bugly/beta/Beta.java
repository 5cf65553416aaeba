// Stand-in for Bugly's upgrade module Beta (stubs/): the update service has nothing newer than the
// installed version, so a check started by the user shows Bugly's "latest version" toast, and no
// upgrade info is held.
package com.tencent.bugly.beta;

import android.widget.Toast;

import com.tencent.bugly.Bugly;

public class Beta {
    public static String strToastYourAreTheLatestVersion = "你已经是最新版了";

    /** A check the user asked for. */
    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        if (isManual && !isSilence && Bugly.applicationContext != null) {
            Toast.makeText(Bugly.applicationContext, strToastYourAreTheLatestVersion, Toast.LENGTH_SHORT).show();
        }
    }

    public static UpgradeInfo getUpgradeInfo() {
        return null;
    }
}
