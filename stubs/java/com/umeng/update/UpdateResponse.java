// Stand-in for Umeng update's UpdateResponse (stubs/): what an update check found. The app reads only
// the check's status, so the stand-in carries nothing.
package com.umeng.update;

public class UpdateResponse {

    UpdateResponse() {
    }
}
