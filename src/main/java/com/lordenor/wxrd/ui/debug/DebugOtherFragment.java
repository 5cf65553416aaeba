/*
 * Builds a debug screen whose buttons reset server-side and local state: clearing channels or
 * history through RxHttp calls named by string, marking the user as new through the REST service,
 * wiping local login data, and toggling a stored preference flag. createContent inflates the
 * layout and lets ViewHelper initialise it, onViewCreated then binds the listeners, and
 * onActivityCreated sets the title. Each success path shows a toast. User-related actions post
 * InitUserDataEvent on the bus so subscribers can reload user data. The cache button sends two
 * requests, and the success of the channel request leads on to wiping the app's own data.
 */
package com.lordenor.wxrd.ui.debug;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.net.RESTResult;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxSchedulers;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.TitleBarFragment;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.io.IOException;

public class DebugOtherFragment extends TitleBarFragment {

    @Override
    @Nullable
    public View createContent(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debug_other, container, false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Most handlers are static method references because they need no fragment state;
        // clearCache is bound to this because it goes on to the instance method clearAppData.
        view.findViewById(R.id.tv_clear_channel).setOnClickListener(DebugOtherFragment::clearChannel);
        view.findViewById(R.id.tv_clear_history).setOnClickListener(DebugOtherFragment::clearHistory);
        view.findViewById(R.id.tv_clear_cache).setOnClickListener(this::clearCache);
        view.findViewById(R.id.tv_new_user).setOnClickListener(DebugOtherFragment::createNewUser);
        view.findViewById(R.id.tv_clear_user).setOnClickListener(DebugOtherFragment::clearUser);

        CheckBox checkBox = (CheckBox)view.findViewById(R.id.logout_checkView);
        // The checkbox is set from preference key 129 when the view is created, and every change
        // writes back to the same key, so the two stay in step.
        checkBox.setChecked(PrefernceUtils.isFlagSet(129));
        checkBox.setOnCheckedChangeListener(DebugOtherFragment::onLogoutCheckChanged);
    }


    private static void onClearChannelSuccess(HttpResponse response) {
        ToastUtils.showToast(R.string.clear_channel_complete);
    }

    /**
     * The boolean argument is ignored; every error just shows the exception's message.
     */
    private static void onClearChannelError(boolean b, HttpException e) {
        ToastUtils.showToast(e.message);
    }

    private static void clearHistory(View v) {
        RxHttp.call("delete_history", DebugOtherFragment::onClearHistorySuccess, DebugOtherFragment::onClearHistoryError);
    }

    private static void onClearHistoryError(boolean b, HttpException e) {
        ToastUtils.showToast(e.message);
    }

    private static void onClearHistorySuccess(HttpResponse response) {
        ToastUtils.showToast(R.string.clear_history_complete);
    }

    private static void clearChannel(View v) {
        RxHttp.call("delete_channel", DebugOtherFragment::onClearChannelSuccess, DebugOtherFragment::onClearChannelError);
    }

    /**
     * Both requests are sent at once without error callbacks, so neither waits for the other; only
     * the channel request's success reaches clearAppData, whether or not the history request has
     * finished.
     */
    private void clearCache(View v) {
        RxHttp.call("delete_history", DebugOtherFragment::onDeleteHistoryResponse);
        RxHttp.call("delete_channel", this::onCacheCleared);
    }

    private static void onDeleteHistoryResponse(HttpResponse httpResponse) {
        ToastUtils.showToast(R.string.clear_history_complete);
    }

    final void onCacheCleared(HttpResponse response) {
        // The toast is queued before the wipe, since pm clear stops the package's process.
        ToastUtils.showToast(R.string.clear_channel_complete);
        clearAppData();
    }

    private static void createNewUser(View v) {
        // On success the bus event lets subscribers reload user data; failures are only logged and
        // show no toast.
        RestApi.getApiService().newNser()
                .compose(RxSchedulers.io_main())
                .subscribe(DebugOtherFragment::onNewUserCreated, DebugOtherFragment::onNewUserError);
    }

    private static void onNewUserCreated(RESTResult restResult) {
        BusProvider.post(new InitUserDataEvent());
        ToastUtils.showToast("处理为新用户成功");
    }

    private static void onNewUserError(Throwable e) {
        Logcat.e(e, "处理为新用户失败");
    }

    private static void clearUser(View v) {
        // Stored user info and the login token are cleared before the event is posted, so
        // subscribers reloading on InitUserDataEvent see the logged-out state.
        App.clearUserInfo();
        LoginHelper.clearToken();
        BusProvider.post(new InitUserDataEvent());
        ToastUtils.showToast("清除成功");
    }

    static void onLogoutCheckChanged(CompoundButton buttonView, boolean isChecked) {
        PrefernceUtils.putBoolean(129, isChecked);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleRes(R.string.debug_info);
    }

    // Wipes this app's data through the package manager shell command.
    private void clearAppData() {
        String pkg = PackageUtils.getAppPackageName();
        String clear = "pm clear " + pkg;
        String clearHere = "pm clear " + pkg + " HERE";
        Runtime runtime = Runtime.getRuntime();
        // Each exec starts a separate process; an IOException is swallowed, so the user gets no
        // feedback beyond the earlier toast.
        try {
            runtime.exec(clear);
            runtime.exec(clearHere);
        } catch (IOException ignored) {
        }
    }
}
