// Stand-in for Umeng update's UpdateResponse (stubs/): what an update check found.
package com.umeng.update;

public class UpdateResponse {
    public final boolean hasUpdate;
    public final String version;

    UpdateResponse(boolean hasUpdate, String version) {
        this.hasUpdate = hasUpdate;
        this.version = version;
    }
}
