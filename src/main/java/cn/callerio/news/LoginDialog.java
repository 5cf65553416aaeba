/*
 * Builds and shows a full-width login dialog from the login_dialog layout, where both the close
 * icon and the WeChat row dismiss it. create is the only way to get an instance. show builds a
 * fresh Dialog through showLayout and showDialog, binds the views to wire the WeChat click, and
 * then shows it. dismiss acts on whichever Dialog was built last. showDialog builds nothing when
 * the context is null.
 */
package cn.callerio.news;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.quavanor.wxkd.R;

public class LoginDialog {
    private Context context;
    private Dialog dialog;
    private LoginDialog instance;

    /**
     * The constructor is private, so instances come only from create.
     */
    private LoginDialog(Context context) {
        this.context = context;
        this.instance = this;
    }

    public static LoginDialog create(Context context) {
        return new LoginDialog(context);
    }

    private void showLayout(int layout) {
        showDialog(layout, R.style.dialog_Theme);
    }

    /**
     * Touching outside does not cancel the dialog, so it closes only through its click handlers or
     * dismiss.
     */
    private void showDialog(int layout, int theme) {
        if (this.context != null) {
            this.dialog = new Dialog(this.context, theme);
            this.dialog.setContentView(layout);
            this.dialog.setCanceledOnTouchOutside(false);
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the window spans the screen width.
            this.dialog.getWindow().getAttributes().width = -1;
            // The close icon is optional, so a layout without iv_close still builds.
            View closeView = this.dialog.findViewById(R.id.iv_close);
            if(closeView != null) {
                closeView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onCloseClick(v);
                    }
                });
            }
        }
    }

    final void onCloseClick(View view) {
        dismiss();
    }

    /**
     * The null check covers dismiss being called before show.
     */
    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.hide();
            this.dialog.dismiss();
        }
    }

    /**
     * Each call creates a new Dialog and overwrites this.dialog.
     */
    public void show() {
        showLayout(R.layout.login_dialog);
        // The binding must run after showLayout has set the content view, since the holder looks
        // up views inside the dialog.
        new ViewHolder(this.dialog).rlWechat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onWechatClick(v);
            }
        });
        this.dialog.show();
    }

    private void onWechatClick(View view) {
        dismiss();
    }

    static class ViewHolder {
        @BindView(R.id.iv_close) ImageView ivClose;
        @BindView(R.id.ll_container) RoundLinearLayout llContainer;
        @BindView(R.id.rl_header) RelativeLayout rlHeader;
        @BindView(R.id.rl_wechat) RoundRelativeLayout rlWechat;

        ViewHolder(Dialog view) {
            ButterKnife.bind(this, view);
        }
    }
}
