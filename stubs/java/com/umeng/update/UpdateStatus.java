// Stand-in for Umeng update's UpdateStatus (stubs/): the status codes an update check reports.
package com.umeng.update;

public final class UpdateStatus {
    public static final int Yes = 0;
    public static final int No = 1;
    public static final int NoneWifi = 2;
    public static final int Timeout = 3;

    private UpdateStatus() {
    }
}
