/*
 * Debug screen for switching the server address stored under preference key 71. It shows
 * NetUtils.getBaseUrl, copies a fixed test address on long press, and offers three buttons. These
 * remove the stored value, store the fixed test address, or store the typed text. Each button
 * writes or removes key 71 first and then runs resetAndRestart, which signs out push and login
 * state, resets several stored values, finishes all activities and kills the process. The
 * typed-address path instead defers the restart until ServerUtils has cleared its cache in the
 * background.
 */
package com.lordenor.wxrd.ui.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.callerio.news.listener.LoginHelper;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.ActivityManager;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.SplashActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.ui.TitleBarFragment;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.TextUtil;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.anim.AnimationUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

public class DebugConfigFragment extends TitleBarFragment {
    @ID(id = R.id.tv_old_url)
    private TextView oldUrlView;
    @ID(id = R.id.et_server_url)
    private EditText serverUrlEdit;

    /**
     * Read from the "title" argument in onCreate and applied in onActivityCreated; stays null
     * without arguments.
     */
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
        }
    }

    @Nullable
    @Override
    public View createContent(Context context, LayoutInflater inflater, ViewGroup body, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debug_config, body, false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the base URL as NetUtils reports it when the view is created, which may differ
        // from the stored value shown in the edit box below.
        oldUrlView.setText(App.getStr(R.string.old_server_url, NetUtils.getBaseUrl()));
        oldUrlView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return copyDebugUrl(v);
            }
        });

        // Prefilled with the stored value under key 71, which may be null or empty when no
        // override is saved.
        serverUrlEdit.setText(PrefernceUtils.getString2(71));
        view.findViewById(R.id.btn_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetServerUrl(v);
            }
        });
        view.findViewById(R.id.btn_debug_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefaultServerUrl(v);
            }
        });
        view.findViewById(R.id.btn_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyServerUrl(v);
            }
        });
    }

    /**
     * Static because it touches no fragment state. Returning true consumes the long press so no
     * other long-click handling follows.
     */
    static boolean copyDebugUrl(View v) {
        TextUtil.copyText("http://www.test-server.example");
        ToastUtils.showToast(R.string.copy_complete);
        return true;
    }

    /**
     * Removing the key rather than writing an empty string leaves no override stored before the
     * restart.
     */
    final void resetServerUrl(View v) {
        PrefernceUtils.remove2(71);
        resetAndRestart();
    }

    final void setDefaultServerUrl(View v) {
        PrefernceUtils.putString2(71, "http://www.test-server.example");
        resetAndRestart();
    }

    private void applyServerUrl(View v) {
        Editable url = serverUrlEdit.getText();
        // TextUtils.isEmpty on the Editable rejects only zero-length text with a shake and stores
        // nothing. A lone space counts as non-empty and is saved.
        if (TextUtils.isEmpty(url)) {
            AnimationUtils.shake(getContext(), serverUrlEdit);
        } else {
            PrefernceUtils.putString2(71, url.toString());
            // The restart kills the process, so it waits until the cache has been cleared.
            ServerUtils.clearCacheInBackground(true, () -> resetAndRestart());
        }
    }

    private void resetAndRestart() {
        // Runs before App.clearUserInfo, so the uid passed is read while user info is still
        // present.
        MiPushClient.unsetUserAccount(App.getAppContext(), App.getUid(), null);
        // These keys are reset to 0, false or null, and key 67 is set to true below, before the
        // process is killed.
        PrefernceUtils.putInt(29, 0);
        PrefernceUtils.putBoolean(30, Boolean.FALSE);
        PrefernceUtils.putBoolean(32, Boolean.FALSE);
        PrefernceUtils.putBoolean(31, Boolean.FALSE);
        PrefernceUtils.putString2(18, null);
        PrefernceUtils.putInt(70, 0);
        App.clearUserInfo();
        // 同时清除保存的登录信息，否则App.getUserInfo会从102重新读出旧用户
        LoginHelper.clearToken();
        PrefernceUtils.putBoolean(67, Boolean.TRUE);
        PrefernceUtils.putString2(2, null);
        // Finishes every activity tracked by ActivityManager before killing this process by its
        // own pid.
        ActivityManager.getInstance().finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        Intent intent = new Intent(getActivity(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set here, once the activity exists, from the value saved in onCreate.
        setTitle(title);
    }
}
