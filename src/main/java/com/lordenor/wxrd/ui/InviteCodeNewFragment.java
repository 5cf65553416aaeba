/*
 * Shows a screen for entering an invite code, or the code already used if the current user was
 * invited. createContent inflates and binds the views. onActivityCreated then sets the title,
 * chooses the input or invited layout through refreshInviteState, colours phrases in the info text
 * and wires the two buttons. The confirm button sends the trimmed code through RestApi with the
 * io_main schedulers. On success the shared App user is marked invited, the layout is refreshed
 * and the activity finishes once the dialog is confirmed; on failure the API message is toasted or
 * the error is logged.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.net.ApiError;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;

import com.flyco.roundview.RoundTextView;
import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.listener.DialogCallBackListener;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 界面: 输入邀请码
 * <p/>
 * 类型: Fragment
 */
public class InviteCodeNewFragment extends TitleBarFragment {
    /**
     * These fields are assigned by ButterKnife.bind in createContent, so they can be used only
     * after that call.
     */
    @BindView(R.id.tv_sure)
    RoundTextView tvSure;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.ll_input)
    LinearLayout llInput;
    @BindView(R.id.invited_textView)
    TextView invited_textView;
    @BindView(R.id.ll_have_input)
    LinearLayout llHaveInput;
    @BindView(R.id.ev_input)
    EditText evInput;
    @BindView(R.id.tv_share)
    RoundTextView tvShare;
    /**
     * Starts from the "isInvite" argument, but refreshInviteState overwrites it from
     * UserInfo.is_invited in onActivityCreated, so the user data decides.
     */
    private boolean isInvited;
    private String shareUrl;
    /**
     * Holds the last code that was submitted. When a response arrives, onInviteSuccess copies this
     * value, not the one sent with that request, into UserInfo.
     */
    private String inviteCode;
    private WeixinImpl weixinShare;
    private TencentQQImpl qqShare;
    private ShareInfo shareInfo;
    private boolean fromInvite;
    private String savedValue;
    /**
     * Kept so onDestroyView can cancel a request that is still pending.
     */
    private Subscription inviteSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        shareUrl = NetWorkConfig.getShareUrl();
        // With no arguments both flags stay false.
        if (arguments != null) {
            isInvited = getArguments().getBoolean("isInvite");
            fromInvite = getArguments().getBoolean("form_invite");
        }
        shareInfo = new ShareInfo(shareUrl, PrefernceUtils.getString2(89), null, PrefernceUtils.getString2(90));
    }

    @Override
    public View createContent(Context mContext, LayoutInflater mInflater, ViewGroup mContainer, Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned to the caller instead of being added
        // here.
        View view = mInflater.inflate(R.layout.fragment_invitecode_new, mContainer, false);
        ViewHelper.init(this, view);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("输入邀请码");
        // Runs after binding so invited_textView and both layouts are set. It needs App.getUserInfo()
        // to return a user, since refreshInviteState reads its fields without a null check.
        refreshInviteState(App.getUserInfo());
        // The theme colour "color_red" is applied to the three listed phrases, with the app
        // resource colour as the fallback.
        TextFontUtils.applyForegroundColor(tvInfo, ThemeUtils.getColor("color_red", App.getResourcesColor(R.color.cff6633)),
                new Object[]{"“0.5元”", "源源不断赚金币", "额外获得现金奖励"});
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInviteCode(v);
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite the handler's name, this opens the invite web page and does not navigate
                // back.
                onBackClicked(v);
            }
        });
        savedValue = PrefernceUtils.getString2(18);
    }

    /**
     * 输入邀请码请求
     */
    private void submitInviteCode(View v) {
        // Because the input is trimmed, a value of only spaces becomes empty and shows the prompt
        // dialog without making a request.
        inviteCode = evInput.getText().toString().trim();
        if (TextUtils.isEmpty(inviteCode)) {
            CustomDialog.create(getActivity()).showInviteCode(null, "请输入邀请码");
            return;
        }
        // Both the success and the error paths hide this progress indicator again.
        getTitleBar().setProgressVisible(true);
        // A second tap while a request is pending replaces this reference, so onDestroyView can
        // cancel only the most recent request.
        inviteSubscription = RestApi.getApiService().userInvitePut(inviteCode)
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber(new Action1<BaseResponseModel>() {
                    @Override
                    public void call(BaseResponseModel responseModel) {
                        onInviteSuccess(responseModel);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onInviteError(throwable);
                    }
                }));
    }


    /**
     * 请求填写邀请码成功
     */
    private void onInviteSuccess(BaseResponseModel result) {
        getTitleBar().setProgressVisible(false);
        // The shared user object is changed in place, so later readers of App.getUserInfo see the
        // invited state without reloading it.
        App.getUserInfo().is_invited = 1;
        App.getUserInfo().beinvit_code = inviteCode;
        refreshInviteState(App.getUserInfo());
        // The activity finishes only when the user responds to this dialog.
        CustomDialog.create(getActivity()).showInviteCode(new DialogCallBackListener() {
            @Override
            public void onDialogCallback(CustomDialog dialog, Object value) {
                onDialogConfirm(dialog, value);
            }
        }, "邀请码填写成功");
    }

    /**
     * The dialog and value are ignored, and any callback closes the whole host activity.
     */
    final void onDialogConfirm(CustomDialog dialog, Object value) {
        getActivity().finish();
    }

    /**
     * 请求填写邀请码失败
     */
    private void onInviteError(Throwable throwable) {
        getTitleBar().setProgressVisible(false);
        // An ApiError with an empty message shows nothing. Any other throwable is only logged, so
        // the user sees just the progress indicator stop.
        if (throwable instanceof ApiError) {
            ApiError apiError = (ApiError) throwable;
            if (!TextUtils.isEmpty(apiError.getMessage())) {
                ToastUtils.showToast(apiError.getMessage());
            }
        } else {
            Logcat.error(throwable, "");
        }
    }


    private void onBackClicked(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "邀请好友");
        // getUidUrl builds the page address from the "/user/invite" path.
        bundle.putString("url", NetWorkConfig.getUidUrl("/user/invite"));
        MoreActivity.startWithFragmentClass((Activity) getActivity(), WebViewFragment.class, bundle);
    }


    /**
     * For example, with is_invited 1 and code "AB12", the hint shows invited_hint formatted with
     * "AB12", ll_have_input becomes visible and ll_input is hidden. Any other value clears the
     * hint and shows the input row.
     */
    private void refreshInviteState(UserInfo userInfo) {
        isInvited = userInfo.is_invited == 1;
        invited_textView.setText(1 == userInfo.is_invited ? App.getStr(R.string.invited_hint, userInfo.beinvit_code) : "");
        llHaveInput.setVisibility(isInvited ? View.VISIBLE : View.GONE);
        llInput.setVisibility(isInvited ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Cancelling before the view is destroyed keeps the callbacks from updating the title bar
        // or views afterwards.
        if (inviteSubscription != null && !inviteSubscription.isUnsubscribed()) {
            inviteSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK reacts: it posts InitUserDataEvent on the bus and
        // then closes the activity.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            BusProvider.post(new InitUserDataEvent());
            getActivity().finish();
        }
    }


}
