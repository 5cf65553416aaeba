/*
 * Every method body is empty and no state is kept, so the init, lifecycle, event, file upload and
 * user info calls all have no effect.
 */
package com.lordenor.wxrd.util;

import android.content.Context;

import com.lordenor.wxrd.bean.UserInfo;

import java.io.File;

/**
 * 友盟分析
 */
public class UmengManager {
    private static final String TAG = "UmengManager";

    public void init(Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onKillProcess() {
    }

    public void recordEvent(String eventID, String label) {
    }

    public void onStop() {
    }

    public void uploadFile(File file) {
    }

    public void recordEvent(String eventID) {
    }

    public void recordEvent(String eventID, int i) {
    }

    public void setUserInfo(UserInfo userinfo) {
    }
}
