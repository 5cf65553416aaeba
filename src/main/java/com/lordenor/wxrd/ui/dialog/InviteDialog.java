/*
 * Shows an invite grid whose cells come from the invite_friend string array and passes each cell
 * to InvitedAdapter together with share data. The constructor prepares the share link. onCreate
 * fills the annotated grid field through ViewHelper and sets the adapter. show and dismiss pass
 * the superclass calls to RunUtils.runSafely.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.list.adapter.InvitedAdapter;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.util.RunUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class InviteDialog extends Dialog {

    @ID(id = R.id.gv_share_list)
    private GridView gridView;

    private ShareInfo shareInfo;
    private Activity activity;

    public InviteDialog(Activity activity, ShareInfo shareInfo) {
        super(activity, R.style.dialog_Theme);
        this.activity = activity;
        // The caller's ShareInfo is changed in place, with the signed default parameters appended
        // to its url. A null ShareInfo or an empty url leaves the field null, and the adapter then
        // receives null.
        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.url)) {
            shareInfo.url = NetUtils.appendSignedParams(shareInfo.url, NetUtils.buildDefaultParams());
            this.shareInfo = shareInfo;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite);
        // gridView is assigned nowhere else in this class, so it depends on this call reading its
        // @ID annotation.
        ViewHelper.init(this);
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        String[] arrays = App.getStringArray(R.array.invite_friend);
        // The array is copied into an ArrayList because Arrays.asList alone gives a fixed-size
        // list.
        InvitedAdapter adapter = new InvitedAdapter(activity, shareInfo, new ArrayList<>(Arrays.asList(arrays)));
        gridView.setAdapter(adapter);
    }

    final void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public void show() {
        RunUtils.runSafely(() -> showInternal());
    }

    final void showInternal() {
        super.show();
    }

    @Override
    public void dismiss() {
        RunUtils.runSafely(() -> dismissInternal());
    }

    final void dismissInternal() {
        super.dismiss();
    }
}
