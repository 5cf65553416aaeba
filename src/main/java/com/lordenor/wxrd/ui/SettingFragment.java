/*
 * Shows the settings screen: onCreateView binds the @ID fields, onViewCreated wires each row's
 * click, and onActivityCreated fills the title, version label and switch states and builds the
 * hidden debug trigger. Switch changes and the non-WiFi choice are written straight to
 * PrefernceUtils integer keys. onResume re-reads the font and non-WiFi keys so those labels match
 * changes made on other screens. Other rows open screens through MoreActivity or startFragment,
 * check for upgrades with Bugly Beta, or clear the cache in the background. On detach, the stored
 * push flag decides whether Xiaomi push is unregistered or registered, and an ImageModeChangeEvent
 * is posted on the bus.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.listener.LoginHelper;

import com.quavanor.wxkd.R;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.event.ImageModeChangeEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.debug.DebugListFragment;
import com.lordenor.wxrd.ui.dialog.SnackBar;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.NClick;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.widget.SwitchView;
import com.lordenor.wxrd.widget.TitleBar;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class SettingFragment extends MyFragment {

    @ID(id = R.id.titlebar_container)
    private TitleBar titleBar;

    @ID(id = R.id.iv_push_message)
    private SwitchView pushSwitch;
    @ID(id = R.id.iv_share_flower)
    private SwitchView shareFlowerSwitch;
    @ID(id = R.id.iv_wx_share)
    private SwitchView wxShareSwitch;

    @ID(id = R.id.tv_setting_version)
    TextView versionText;
    @ID(id = R.id.tv_setting_font)
    TextView fontText;
    @ID(id = R.id.tv_setting_not_wifi)
    TextView notWifiText;
    @ID(id = R.id.tv_login_out)
    TextView loginOutText;

    /**
     * Created in onActivityCreated. onMessagePushClick feeds it on every tap of the push row, and
     * its onMultiClick opens DebugListFragment.
     */
    private NClick debugClick;

    public static Fragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // This must run before any @ID field is read, because onViewCreated and onActivityCreated
        // both rely on the bound views.
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        view.findViewById(R.id.rl_message_push).setOnClickListener(v -> onMessagePushClick(v));
        view.findViewById(R.id.rl_share_flower).setOnClickListener(v -> onShareFlowerClick(v));
        view.findViewById(R.id.tv_rate).setOnClickListener(v -> onRateClick(v));
        view.findViewById(R.id.tv_feedback).setOnClickListener(v -> onFeedbackClick(v));
        view.findViewById(R.id.rl_wx_share).setOnClickListener(v -> onWxShareClick(v));
        view.findViewById(R.id.rl_setting_item_aboutus).setOnClickListener(v -> onAboutUsClick(v));
        view.findViewById(R.id.rl_setting_font).setOnClickListener(v -> onFontClick(v));
        view.findViewById(R.id.rl_setting_not_wifi).setOnClickListener(v -> onNotWifiClick(v));
        view.findViewById(R.id.rl_setting_checknew).setOnClickListener(v -> onCheckNewClick(v));
        view.findViewById(R.id.tv_clear_cache).setOnClickListener(v -> onClearCacheClick(v));
    }

    final void onMessagePushClick(View v) {
        // Toggling fires the listener set in bindSwitch, which saves the new state under key 0.
        // The same tap also counts toward the hidden debug trigger.
        pushSwitch.toggle();
        debugClick.click();
    }

    final void onShareFlowerClick(View v) {
        shareFlowerSwitch.toggle();
    }

    final void onRateClick(View v) {
        UMUtils.onEvent("user_rate");
        PackageUtils.showMarketChooser(getActivity());
    }

    final void onFeedbackClick(View v) {
        UMUtils.onEvent("user_feedback");
        startFragment(FeedbackFragment.class, false, null);
    }

    final void onWxShareClick(View v) {
        wxShareSwitch.toggle();
    }

    final void onAboutUsClick(View v) {
        Bundle bundle = new Bundle();
        // The hosted WebViewFragment receives the page title and address under the keys title and
        // url.
        bundle.putString("title", App.getStr(R.string.wx_setting_aboutus));
        bundle.putString("url", "http://www.news-app.example/about/about.html");
        MoreActivity.startWithFragmentClass((Activity) getActivity(), WebViewFragment.class, bundle);
    }

    final void onFontClick(View v) {
        MoreActivity.startWithFragmentClass((Activity) getActivity(), SettingFontFragment.class, (Bundle) null);
    }

    final void onNotWifiClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("非WIFI网络流量");
        String[] options = App.getStringArray(R.array.setting_not_wifi);
        // Index 1 is also the fallback in onResume. Both must change together so the dialog and
        // the label agree when key 130 has never been written.
        final int defaultSelection = 1;
        // The stored index preselects a radio item, so it must stay within the bounds of the
        // setting_not_wifi array.
        builder.setSingleChoiceItems(options, PrefernceUtils.getIntOrDefault(130, defaultSelection), (dialogInterface, i) -> onNotWifiOptionSelected(options, dialogInterface, i));
        builder.show();
    }

    private void onNotWifiOptionSelected(String[] options, DialogInterface dialogInterface, int i) {
        // The label is updated here right away, because onResume refreshes it only when the
        // fragment resumes again.
        String text = options[i];
        notWifiText.setText(text);
        PrefernceUtils.putInt(130, i);
        dialogInterface.dismiss();
    }

    final void onCheckNewClick(View v) {
        // Logs whatever upgrade info Beta already holds, then asks it to check again.
        logUpgradeInfo();
        Beta.checkUpgrade();
    }

    final void onClearCacheClick(View v) {
        // The cache is cleared only after the SnackBar's OK action is pressed.
        new SnackBar(getActivity(), App.getStr(R.string.clear_cache_info), App.getStr(R.string.ok), v1 -> onClearCacheConfirm(v1)).show();
    }

    final void showCacheClearFinished() {
        PromptUtils.showCroutonWithId(getActivity(), App.getStr(R.string.cache_clear_finish), R.id.ll_container);
    }

    final void onClearCacheConfirm(View v) {
        // The callback shows a crouton inside ll_container once the background clearing finishes.
        ServerUtils.clearCacheInBackground(false, () -> showCacheClearFinished());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stored values are indices into resource arrays, with 0 as the font fallback and 1 as the
        // non-WiFi fallback. For example, a stored font value of 2 shows the third entry of
        // font_size_option.
        int fontSize = PrefernceUtils.getIntOrDefault(10, 0);
        String[] fontOptions = App.getStringArray(R.array.font_size_option);
        fontText.setText(fontOptions[fontSize]);

        String[] notWifiOptions = App.getStringArray(R.array.setting_not_wifi);
        int noWifiOption = PrefernceUtils.getIntOrDefault(130, 1);
        notWifiText.setText(notWifiOptions[noWifiOption]);
    }

    private void logUpgradeInfo() {
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        // When nothing has been fetched yet, only a short note is logged.
        if (upgradeInfo == null) {
            Logcat.log("无升级信息");
            return;
        }
        // Puts one field on each line so the whole record goes out in a single log call.
        StringBuilder info = new StringBuilder();
        info.append("id: ").append(upgradeInfo.id).append("\n");
        info.append("标题: ").append(upgradeInfo.title).append("\n");
        info.append("升级说明: ").append(upgradeInfo.newFeature).append("\n");
        info.append("versionCode: ").append(upgradeInfo.versionCode).append("\n");
        info.append("versionName: ").append(upgradeInfo.versionName).append("\n");
        info.append("发布时间: ").append(upgradeInfo.publishTime).append("\n");
        info.append("安装包Md5: ").append(upgradeInfo.apkMd5).append("\n");
        info.append("安装包下载地址: ").append(upgradeInfo.apkUrl).append("\n");
        info.append("安装包大小: ").append(upgradeInfo.fileSize).append("\n");
        info.append("弹窗间隔（ms）: ").append(upgradeInfo.popInterval).append("\n");
        info.append("弹窗次数: ").append(upgradeInfo.popTimes).append("\n");
        info.append("发布类型（0:测试 1:正式）: ").append(upgradeInfo.publishType).append("\n");
        info.append("弹窗类型（1:建议 2:强制 3:手工）: ").append(upgradeInfo.upgradeType).append("\n");
        info.append("图片地址：").append(upgradeInfo.imageUrl);

        Logcat.log(info.toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleBar.setBackListener(v -> onBackClick(v));
        titleBar.setTitle(R.string.setting_center);
        versionText.setText("v4.1.3");

        // Each switch uses inverted storage (defaultSetting is true), so a flag that reads false
        // shows the switch as on.
        bindSwitch(pushSwitch, 0, true);
        bindSwitch(shareFlowerSwitch, 39, true);
        bindSwitch(wxShareSwitch, 43, true);

        debugClick = new NClick(5, 1000L) {
            @Override
            protected void onMultiClick(Object[] param) {
                MoreActivity.startWithFragmentClass((Activity) SettingFragment.this.getActivity(), DebugListFragment.class, (Bundle) null);
            }
        };

        // The logout entry is visible only when flag 129 is set and App reports a login. The click
        // listener is attached either way.
        boolean isLogin = PrefernceUtils.isFlagSet(129) && App.isLogin();
        loginOutText.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        loginOutText.setOnClickListener(v -> onLoginClick(v));
    }

    final void onBackClick(View v) {
        getActivity().finish();
    }

    private void onLoginClick(View v) {
        LoginHelper.logout(getActivity());
    }

    // When defaultSetting is true, the stored flag holds the opposite of the switch state
    private void bindSwitch(SwitchView switchView, int key, boolean defaultSetting) {
        // For example, with defaultSetting true and a stored false, isSet becomes true and the
        // switch starts checked. The listener is attached after setChecked, so setting the initial
        // state does not write back.
        boolean isSet = PrefernceUtils.isFlagSet(key);
        if (defaultSetting)
            isSet = !isSet;
        switchView.setChecked(isSet, false);
        switchView.setOnCheckedChangeListener((s, isChecked) -> saveSwitchState(key, defaultSetting, s, isChecked));
    }

    static void saveSwitchState(int key, boolean defaultSetting, SwitchView switchView, boolean isChecked) {
        // Mirrors the inversion in bindSwitch: unchecking a default-on switch stores true, and
        // checking it stores false.
        if (defaultSetting)
            isChecked = !isChecked;
        PrefernceUtils.putBoolean(key, isChecked);
    }

    @Override
    public void onDetach() {
        Context appContext = App.getAppContext();
        // Key 0 is the push switch's key from bindSwitch, with inverted storage. When the flag is
        // set (push switched off), push is unregistered; otherwise it is registered.
        if (!PrefernceUtils.isFlagUnset(0)) {
            Loger.recordVerbose(this, "解除小米推送服务");
            MiPushClient.unregisterPush(appContext);
            Loger.recordVerbose(this, "解除友盟推送服务");
        } else {
            // Registration runs only in the process whose name equals the package name, so other
            // app processes skip it.
            if (isMainProcess()) {
                Loger.recordVerbose(this, "初始化小米推送服务");
                MiPushClient.registerPush(appContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                // Debug builds use a fixed alias instead of the device id. The user account is
                // bound only when the user is logged in.
                MiPushClient.setAlias(appContext, App.isDebug() ? "abc" : App.getDid(),null);
                if (App.isLogin()) {
                    MiPushClient.setUserAccount(appContext, App.getUid(), null);
                }
                Loger.recordVerbose(this, "初始化友盟推送服务");
            }
        }
        // This event is posted on every detach, whatever the push state, before the fragment
        // finishes detaching.
        BusProvider.post(new ImageModeChangeEvent(2000L));
        super.onDetach();
    }

    private boolean isMainProcess() {
        Context appContext = App.getAppContext();
        ActivityManager am = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = appContext.getPackageName();
        int myPid = android.os.Process.myPid();
        // A match needs both this process's pid and the package name as its process name. If no
        // entry matches, the method returns false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
