/*
 * Shows a login prompt sized from the screen width and runs an action supplied by the caller when
 * the login image is tapped. onCreate sets the layout, sizes the window and wires the close and
 * login views, and both taps dismiss first. show and dismiss pass the superclass calls to
 * RunUtils.runSafely.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.util.RunUtils;

import rx.functions.Action0;

public class LoginRedPackageDialog extends Dialog {
    private Action0 onLoginAction;

    public LoginRedPackageDialog(Activity activity, Action0 onLoginAction) {
        super(activity, R.style.dialog_Theme);
        this.onLoginAction = onLoginAction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_redpackage);
        ViewHelper.init(this);
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        // Width is four fifths of the screen, and height keeps a 810:1056 width-to-height ratio
        // using integer division; a 1080-pixel-wide screen gives 864 by 1126.
        int width = App.getAppResource().getDisplayMetrics().widthPixels * 4 / 5;
        int height = width * 1056 / 810;
        getWindow().setLayout(width, height);
        findViewById(R.id.iv_login).setOnClickListener(this::onLoginClick);
    }

    final void onCloseClick(View v) {
        dismiss();
    }

    final void onLoginClick(View view) {
        // The dialog is dismissed before the action runs; with a null action the tap only closes
        // it.
        dismiss();
        if (onLoginAction != null) {
            onLoginAction.call();
        }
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
