/*
 * Runs the launch screen: it shows SplashFragment, starts a set of startup network and config
 * requests, and then sends the user on to MainActivity. When any of the four runtime permissions
 * is missing it shows one of two dialogs, chosen by preference key 132, and each dialog button,
 * permission result or caught failure ends in goToMain. A 5-second timer goes to MainActivity by
 * itself only if no dialog was shown. Device registration reuses a device id cached under key 109
 * or fetches one first, and install data from OpenInstall arrives through onInstallFinish and is
 * kept under key 135.
 */
package com.lordenor.wxrd.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.model.ConfigExplainModel;
import cn.callerio.news.model.SystemInitModel;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.NetHelper;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;

import com.baidu.mobads.BaiduManager;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.model.AppData;
import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.action.ActionManager;
import com.lordenor.wxrd.ui.SplashFragment;
import com.lordenor.wxrd.util.ChannelUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.UserServerUtils;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class SplashActivity extends MyActivity implements AppInstallListener {

    private static final int DEFAULT_REQUEST_CODE = 1;

    public final static int PERMISSION_REQUEST_CODE = 1;

    private static String PERMISSIONS[] = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        UMUtils.onEvent("splash");
        BaiduManager.init(this);
        SplashFragment splashFragmentsplash = new SplashFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, splashFragmentsplash).commit();

        // A new user id is requested only when App has none stored; the initialized flag is set
        // before initUserId runs.
        if (TextUtils.isEmpty(App.getUid())) {
            UserServerUtils.initialized = true;
            UserServerUtils.initUserId();
        }

        // These requests are started and not awaited; the permission and navigation flow below
        // does not use their results.
        ChannelUtils.syncChannels(null);
        ServerUtils.fetchSystemConfig();
        ServerUtils.fetchActiveUserConfig();
        ServerUtils.fetchRealTimeSearch();
        NetHelper.articleTop();
        ServerUtils.fetchOpenScreenAd();
        loadSystemInit();
        loadConfigExplain();
        // Passing this makes onInstallFinish the callback for the install data.
        OpenInstall.fetchInstallDataForApp(this);

        // With every permission granted, none of the prompt or timer code below runs.
        if (!hasAllPermissions(this)) {
            try {
                // Key 132 read as 0, which is also the default, selects the prompt that leads to
                // the system permission request; any other value selects the prompt that points to
                // app settings.
                if (PrefernceUtils.getIntOrDefault(132, 0) == 0) {
                    showPermissionPrompt();
                } else {
                    showSettingsPrompt();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The timer is only a fallback: onDelayElapsed skips navigation when dialogShown is
            // true, leaving the dialog's buttons to decide.
            ActionManager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDelayElapsed();
                }
            }, 5 * 1000L);
        }
    }

    final void onDelayElapsed() {
        if (!dialogShown) {
            goToMain();
        }
    }

    /**
     * Set right after a dialog is shown; if building or showing the dialog throws, it stays false
     * and the 5-second timer moves on to MainActivity.
     */
    private boolean dialogShown;

    /**
     * The dialog is not cancelable, so its single negative button is the only way out, and that
     * button leads to requestPermissions.
     */
    private void showPermissionPrompt() {
        new AlertDialog.Builder(this)
                .setTitle("需要获取以下权限：")
                .setMessage(R.string.permissions_prompt)
                .setNegativeButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPermissionNext(dialog, which);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
        dialogShown = true;
    }

    final void onPermissionNext(DialogInterface dialog, int which) {
        requestPermissions(this);
    }

    private void showSettingsPrompt() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(R.string.permissions_prompt_setting)
                .setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onIgnoreClick(dialog, which);
                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSettingsClick(dialog, which);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
        dialogShown = true;
    }

    final void onIgnoreClick(DialogInterface dialog, int which) {
        goToMain();
    }

    private void onSettingsClick(DialogInterface dialog, int which) {
        // MainActivity is launched first, then the app's details page in system settings is opened
        // on top of it.
        goToMain();
        openAppSettings();
    }

    private void openAppSettings() {
        try {
            Intent localIntent = new Intent();
            // NEW_TASK plus the package URI opens this app's own details page in system settings;
            // if that launch throws, the catch still goes to MainActivity.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
            this.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            goToMain();
        }
    }

    /**
     * If the permissions were granted in the meantime the system request is skipped; otherwise the
     * answer comes back in onRequestPermissionsResult.
     */
    public void requestPermissions(Activity act) {
        try {
            if (hasAllPermissions(act)) {
                goToMain();
            } else {
                ActivityCompat.requestPermissions(act, PERMISSIONS, PERMISSION_REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            goToMain();
        }
    }

    /**
     * Collects each non-empty entry of PERMISSIONS that checkSelfPermission reports as not granted
     * and returns true only when none is left; an exception in one check just skips that
     * permission, and an outer exception makes the method return true.
     */
    public static boolean hasAllPermissions(Activity act) {
        try {
            List<String> permissionsList = new ArrayList<String>();
            for (int i = 0; i < PERMISSIONS.length; i++) {
                if (!TextUtils.isEmpty(PERMISSIONS[i])) {
                    try {
                        if (ActivityCompat.checkSelfPermission(act, PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                            permissionsList.add(PERMISSIONS[i]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return !permissionsList.isEmpty() ? false : true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        goToMain();
    }

    private void goToMain() {
        // A stored -1 under key 10 is turned into 1 before MainActivity starts; any other value is
        // left as it is.
        if (-1 == PrefernceUtils.getInt(10)) {
            PrefernceUtils.putInt(10, 1);
        }
        startActivity(new Intent(this, MainActivity.class));
    }

    private void loadConfigExplain() {

        RestApi.getApiService().configExplain().compose(RxSchedulers.<BaseResponseModel<ConfigExplainModel>>io_main()).subscribe(new RxActionSubscriber<BaseResponseModel<ConfigExplainModel>>(new Action1<BaseResponseModel<ConfigExplainModel>>() {
            @Override
            public void call(BaseResponseModel<ConfigExplainModel> responseModel) {
                saveConfigExplain(responseModel);
            }
        }));
    }

    /**
     * Stores the response items as JSON under key 122.
     */
    static void saveConfigExplain(BaseResponseModel<ConfigExplainModel> responseModel) {
        PrefernceUtils.putString2(122, JsonUtils.toJson(responseModel.getItems()));
    }

    private void loadSystemInit() {
        // A non-empty cached device id skips the init request and reports the start with it at
        // once.
        String deviceId = PrefernceUtils.getString2(109);
        if (!TextUtils.isEmpty(deviceId)) {
            reportDeviceStart(deviceId);
        } else {
            RestApi.getApiService().init().compose(RxSchedulers.<BaseResponseModel<SystemInitModel>>io_main()).subscribe(new RxActionSubscriber<BaseResponseModel<SystemInitModel>>(new Action1<BaseResponseModel<SystemInitModel>>() {
                @Override
                public void call(BaseResponseModel<SystemInitModel> responseModel) {
                    onSystemInit(responseModel);
                }
            }));
        }
    }

    /**
     * The device id from init is cached under key 109 before reporting, so later launches take the
     * cached branch in loadSystemInit.
     */
    private void onSystemInit(BaseResponseModel<SystemInitModel> responseModel) {
        SystemInitModel systemInitModel = responseModel.getItems();
        Logcat.print("device_id" + systemInitModel.device_id);
        PrefernceUtils.putString2(109, systemInitModel.device_id);
        reportDeviceStart(systemInitModel.device_id);
    }

    private void reportDeviceStart(String deviceId) {
        Logcat.log("deviceID:" + deviceId);
        // The response is subscribed with a subscriber that has no action, so its result is not
        // used.
        RestApi.getApiService().countStart(deviceId, App.getUid()).compose(RxSchedulers.<BaseResponseModel<SystemInitModel>>io_main()).subscribe(new RxActionSubscriber<BaseResponseModel<SystemInitModel>>());
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Passing 0 for both animations removes the transition for every activity this screen
        // starts, including the settings page.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onInstallFinish(AppData appData, com.fm.openinstall.model.Error error) {
        // Only a null error counts as success; the install data string is then kept under key 135,
        // while errors are only logged.
        if (error == null) {
            Logcat.log("SplashActivity %s", "channel = " + appData.getChannel());
            Logcat.log("SplashActivity %s", "install = " + appData.getData());
            PrefernceUtils.putString2(135, appData.getData());
        } else {
            Logcat.log("SplashActivity %s", "error : " + error.toString());
        }
    }
}
