/*
 * Shows one promoted app from a SpreadApp as a title-less dialog, and on the install button opens,
 * installs or downloads that app. newInstance stores the item in the arguments under "item".
 * onCreateView inflates the layout and binds the views. onActivityCreated reads the item back and
 * fills the cover, name, description and reward texts, so the item must be supplied through
 * newInstance. The click handler acts on the same stored item, and onDestroy releases the bindings
 * made in onCreateView.
 */
package com.lordenor.wxrd.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.TextFontUtils;

import java.io.File;

public class AppInstallDialog extends DialogFragment {

    @BindView(R.id.iv_app_cover)
    ImageView mCover;
    @BindView(R.id.tv_app_name)
    TextView mAppName;
    @BindView(R.id.tv_app_desc)
    TextView mDesc;
    @BindView(R.id.tv_get_info)
    TextView mColdInfo;
    @BindView(R.id.tv_install_app)
    TextView mInstall;

    private SpreadApp spreadApp;
    /**
     * Holds the bindings from onCreateView until onDestroy unbinds them.
     */
    private Unbinder unbinder;

    public static DialogFragment newInstance(SpreadApp item) {
        DialogFragment dialog = new AppInstallDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        dialog.setArguments(bundle);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_app_instapp, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            spreadApp = bundle.getParcelable("item");
            // spreadApp comes from the arguments, so a dialog created without an "item" argument
            // reaches this line with a null spreadApp.
            ImageLoaderHelper.getInstance().displayCoverImage(mCover, spreadApp.image);
            mAppName.setText(spreadApp.title);
            mDesc.setText(spreadApp.description);
            // A score of 20 gives "+20", which is placed into both formatted strings and then
            // passed with the red color to TextFontUtils for mColdInfo.
            String value = "+" + spreadApp.score;
            mColdInfo.setText(App.getStr(R.string.get_cold_value, value));
            mInstall.setText(App.getStr(R.string.just_get_cold_value, value));
            TextFontUtils.applyForegroundColor(mColdInfo,
                    App.getResourcesColor(R.color.red), value);
        }
    }

    @OnClick(R.id.tv_install_app)
    public void startDownloadListener(View view) {
        // spreadApp stays null until onActivityCreated has read the arguments, and a click before
        // then does nothing.
        if (spreadApp != null) {
            dismiss();
            File file = DownManager.getApkFile(spreadApp.url);
            // Order matters: an installed package is launched first; otherwise an APK already
            // saved for the URL is installed; only when neither applies is a download started.
            boolean isInstall = PackageUtils.isPackageInstalled(spreadApp.pkg);
            if (isInstall) {
                PackageUtils.launchApp(spreadApp.pkg);
            } else if (file.exists()) {
                PackageUtils.installApk(getActivity(), file);
            } else {
                DownManager.checkAndDownload(getActivity(), spreadApp);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bindings made in onCreateView.
        unbinder.unbind();
    }
}
