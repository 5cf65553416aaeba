/*
 * Debug screen that fills a column of labelled text views with app and device facts. These are the
 * channel, version name and code, strings stored under numeric preference keys, the OS build
 * display and API level, device model and brand, and device identifiers. ViewHelper.init binds the
 * @ID fields in createContent. onViewCreated runs after createContent, so every field is bound
 * before it is written. The title comes from the "title" argument read in onCreate.
 */
package com.lordenor.wxrd.ui.debug;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.ui.TitleBarFragment;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.widget.DivideTextView;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

public class DebugAppInfoFragment extends TitleBarFragment {
    @ID(id = R.id.tv_channel)
    private TextView channelView;
    @ID(id = R.id.tv_version)
    private TextView versionView;
    @ID(id = R.id.tv_version_code)
    private TextView versionCodeView;
    @ID(id = R.id.tv_os_version)
    private TextView osVersionView;
    @ID(id = R.id.tv_os_api)
    private TextView osApiView;
    @ID(id = R.id.tv_device_model)
    private TextView deviceModelView;
    @ID(id = R.id.tv_device_brand)
    private TextView deviceBrandView;
    @ID(id = R.id.tv_iid)
    private TextView iidView;
    @ID(id = R.id.tv_device_id)
    private TextView deviceIdView;
    @ID(id = R.id.tv_imei)
    private TextView imeiView;
    @ID(id = R.id.tv_android_id)
    private TextView androidIdView;
    @ID(id = R.id.tv_uuid)
    private DivideTextView uuidView;
    @ID(id = R.id.tv_open_install_info)
    private TextView openInstallView;

    /**
     * Stays null when there are no arguments or no "title" key, and is passed to setTitle as is.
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
        View view = inflater.inflate(R.layout.fragment_debug_app_info, body, false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(title);
        // Each line is built by App.getStr from a format string resource and one value, so labels
        // and layout of the text live in the string resources.
        channelView.setText(App.getStr(R.string.channel_value, App.getChannel()));
        versionView.setText(App.getStr(R.string.app_version_value, PackageUtils.getAppVersionName()));
        versionCodeView.setText(App.getStr(R.string.app_code_value, PackageUtils.getAppVersionCode()));
        // PrefernceUtils.getString2 reads stored strings by numeric key, and the keys are used
        // here as they stand.
        openInstallView.setText(App.getStr(R.string.open_install_value, PrefernceUtils.getString2(135)));
        osVersionView.setText(App.getStr(R.string.os_version_value, Build.DISPLAY));
        // SDK_INT is an int, so the matching string resource must accept a numeric argument.
        osApiView.setText(App.getStr(R.string.os_api_value, Build.VERSION.SDK_INT));
        deviceModelView.setText(App.getStr(R.string.device_model_value, Build.MODEL));
        deviceBrandView.setText(App.getStr(R.string.device_brand_value, Build.BRAND));
        iidView.setText(App.getStr(R.string.iid_value, PrefernceUtils.getString2(60)));
        deviceIdView.setText(App.getStr(R.string.line_devide_value, PrefernceUtils.getString2(61)));
        imeiView.setText(App.getStr(R.string.imei_value, DeviceUtils.getImei()));
        androidIdView.setText(App.getStr(R.string.android_id_value, DeviceUtils.getAndroidId()));
        // uuidView is a DivideTextView but is filled through the same setText call as the plain
        // text views.
        uuidView.setText(App.getStr(R.string.uuid_value, PrefernceUtils.getString2(59)));
    }
}
