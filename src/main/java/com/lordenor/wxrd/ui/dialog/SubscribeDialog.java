/*
 * A no-title dialog fragment that invites the user to follow an account. newInstance stores the
 * account and id in the arguments, and onCreate reads them back. onCreateView inflates the layout
 * over a transparent window background and binds the views. onActivityCreated fills in the
 * highlighted help text and saves the check box state to a preference. Both clickable views lead
 * to flowerAccount, which for the flower view reports the id, opens the messaging app and copies
 * the account before dismissing.
 */
package com.lordenor.wxrd.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.listener.RtnTask;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

public class SubscribeDialog extends DialogFragment {

    public static final String ACCOUNT_KEY="account";
    public static final String ID_KEY="id";
    @BindView(R.id.tv_subscribe_info1)
    TextView mSubscribeInfo1;
    @BindView(R.id.cb_to_flower)
    CheckBox mCheckBox;
    private String account;
    private String id;
    private Unbinder unbinder;

   /**
    * The values go into the arguments bundle rather than fields, so they survive the system
    * recreating the fragment.
    */
   public static SubscribeDialog newInstance(String account,String id){
        SubscribeDialog dialog = new SubscribeDialog();
        dialog.setStyle(STYLE_NO_TITLE, 0);
        Bundle args=new Bundle();
        args.putString(ACCOUNT_KEY,account);
        args.putString(ID_KEY,id);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, account and id stay null; the copy step then skips the clipboard but
        // still passes the null id to the server call.
        if(args!=null){
            account=args.getString(ACCOUNT_KEY);
            id=args.getString(ID_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.subscribe_dialog, container, false);
        // The transparent window background leaves only the inflated layout visible around its own
        // shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The plus sign is both the format argument and the text to color, so that symbol in the
        // help sentence is drawn in green.
        mSubscribeInfo1.setText(App.getStr(R.string.flower_help_info1,"＋"));
        TextFontUtils.applyColorAndStyle(mSubscribeInfo1,App.getResourcesColor(R.color.green),1,new Object[]{"＋"});
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes the new checked state straight to the preference store; this
                // class never reads it back.
                PrefernceUtils.putBoolean(43, isChecked);
            }
        });
    }

    @OnClick({R.id.tv_to_flower,R.id.iv_dismiss})
    public void flowerAccount(View v) {
        // Only the flower view runs the copy-and-open step; the dismiss view just closes the
        // dialog.
        if (R.id.tv_to_flower == v.getId()) {
            copyAccountAndOpenWeixin();
        }
        dismiss();
    }

    private void copyAccountAndOpenWeixin() {
        ServerUtils.collectAccountFlower(id);
        WeixinImpl instance = AuthorizeManager.get().getInstance(getActivity(), WeixinImpl.class, "YOUR_WEIXIN_APP_ID");
        instance.openApp(getActivity());
        // Uses the older android.text.ClipboardManager, whose setText puts plain text on the
        // clipboard. An empty or null account leaves the clipboard untouched, but the toast is
        // still shown.
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (!TextUtils.isEmpty(account)) {
            cmb.setText(account);
        }
        ToastUtils.showToast("微信号已复制");
    }

    // Shows the dialog through RunUtils and returns the id of the committed transaction.
    public int showInTransaction(final FragmentTransaction transaction) {
        // DialogFragment.show adds the dialog to the transaction and commits it; its int return
        // comes back out through runTask.
        return RunUtils.runTask(new RtnTask<Integer>() {

            @Override
            public Integer getValue() {
                return SubscribeDialog.super.show(transaction, getClass().getSimpleName());
            }
        });
    }

    @Override
    public void dismiss() {
        // The bindings are cleared first, so the click listeners are gone before the fragment is
        // removed; the actual close runs through RunUtils.runSafely.
        unbinder.unbind();
        RunUtils.runSafely(new Runnable() {
            @Override
            public void run() {
                SubscribeDialog.super.dismiss();
            }
        });
    }
}
