/*
 * Lets the user enter another person's invite code and see their own code, and offers WeChat, QQ
 * and text-message invites. onCreate reads the share URL from NetWorkConfig and preference strings
 * into one ShareInfo, which every WeChat and QQ invite reuses. The arguments "isInvite" and
 * "form_invite" decide which parts of the layout appear and whether a complete button is added to
 * the title bar. Submitting sends the trimmed code through HttpManager under "submit_invite_code"
 * and reacts to the returned flag and score. The fragment is its own IUiListener, so QQ results
 * come back through onComplete, onError and onCancel.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.SharePlatformControl;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.TextUtil;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.TitleBar;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteCodeFragment extends TitleBarFragment implements IUiListener {

    @ID(id = R.id.et_invite_code)
    private EditText inviteCodeEdit;
    @ID(id = R.id.tv_my_code)
    private TextView myCodeText;
    @ID(id = R.id.tv_already_invite)
    private TextView alreadyInviteText;
    @ID(id = R.id.ll_invite)
    private View inviteLayout;

    /**
     * Set in onActivityCreated from preference slot 18; copyInviteCode copies whatever value this
     * holds.
     */
    private String myInviteCode;
    private boolean isInvited;
    private boolean fromInvite;
    private ShareInfo shareInfo;
    private String shareUrl;

    private WeixinImpl weixinShare;
    private TencentQQImpl qqShare;
    private static final String WX_APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    @ID(id = R.id.tv_invite_wxf)
    private View wxFriendCircleView;
    @ID(id = R.id.tv_invite_wx)
    private View wxFriendView;
    @ID(id = R.id.tv_invite_qq)
    private View qqFriendView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        shareUrl = NetWorkConfig.getShareUrl();
        // Without arguments both flags stay false, so the code-entry layout is shown and the
        // complete button is added.
        if (bundle != null) {
            isInvited = getArguments().getBoolean("isInvite");
            fromInvite = getArguments().getBoolean("form_invite");
        }

        // Built once and shared by all WeChat and QQ invites; the preference slot numbers are
        // passed exactly as they stand.
        shareInfo = new ShareInfo(shareUrl,
                PrefernceUtils.getString2(89), null,
                PrefernceUtils.getString2(90));
    }

    @Override
    public View createContent(Context context, LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_invitecode, parent, false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // fromInvite is checked before isInvited, so it decides the layout when both are true.
        // onActivityCreated still looks at isInvited alone. For example, with both flags true the
        // text "通过以下方式邀请好友" is shown, the entry area is hidden, and no complete button is added.
        if (fromInvite) {
            alreadyInviteText.setText("通过以下方式邀请好友");
            alreadyInviteText.setVisibility(View.VISIBLE);
            inviteLayout.setVisibility(View.GONE);
        } else if (isInvited) {
            alreadyInviteText.setText(App.getStr(R.string.wx_inviteed));
            alreadyInviteText.setVisibility(View.VISIBLE);
            inviteLayout.setVisibility(View.GONE);
        } else {
            alreadyInviteText.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.VISIBLE);
        }
        //注册应用
        qqShare = AuthorizeManager.get().getInstance(getActivity(), TencentQQImpl.class, QQ_APP_ID);
        weixinShare = AuthorizeManager.get().getInstance(getActivity(), WeixinImpl.class, WX_APP_ID);
        view.findViewById(R.id.tv_copy).setOnClickListener(this::copyInviteCode);
        // This button passes false as the second argument to invite, and wxFriendView passes true.
        wxFriendCircleView.setOnClickListener(this::inviteWeixinFriend);
        wxFriendView.setOnClickListener(this::inviteWeixinTimeline);
        qqFriendView.setOnClickListener(this::inviteQq);
        view.findViewById(R.id.tv_invite_msg).setOnClickListener(this::shareInviteText);
        // 分享是否显示 后端控制
        SharePlatformControl control = JsonUtils.fromJson(PrefernceUtils.getString2(85), SharePlatformControl.class);
        if (control == null) control = new SharePlatformControl();
        wxFriendCircleView.setVisibility(control.weixin_pengyou == 1 ? View.VISIBLE : View.GONE);
        wxFriendView.setVisibility(control.weixin_haoyou == 1 ? View.VISIBLE : View.GONE);
        qqFriendView.setVisibility(control.qq_haoyou == 1 ? View.VISIBLE : View.GONE);
    }

    final void copyInviteCode(View v) {
        TextUtil.copyText(myInviteCode);
    }

    final void inviteWeixinFriend(View v) {
        // The completion callback is a static method reference, so it does not hold this fragment.
        weixinShare.invite(shareInfo, false, InviteCodeFragment::showFriendInviteDone);
    }

    static void showFriendInviteDone() {
        ToastUtils.showSuccessPrompt(App.getStr(R.string.wx_invite_share));
    }

    final void inviteWeixinTimeline(View v) {
        weixinShare.invite(shareInfo, true, InviteCodeFragment::showTimelineInviteDone);
    }

    static void showTimelineInviteDone() {
        ToastUtils.showSuccessPrompt(App.getStr(R.string.wx_invite_share));
    }

    final void inviteQq(View v) {
        // Passing this as the listener routes the QQ result to onComplete, onError or onCancel.
        qqShare.inviteFriend(getActivity(), shareInfo, this);
    }


    private void shareInviteText(View view) {
        // The message body is the invite description string, a newline, then the share URL.
        TextUtil.sendSms(getActivity(), App.getStr(R.string.wx_invitet_des) + "\n" + shareUrl);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final TitleBar titleBar = getTitleBar();
        setTitleRes(R.string.invite_code);

        // The code is formatted into my_invite_code_value for display.
        myInviteCode = PrefernceUtils.getString2(18);
        myCodeText.setText(App.getStr(R.string.my_invite_code_value, myInviteCode));
        // An already invited user gets a non-focusable field with a hint and no complete button,
        // so submitInviteCode has no trigger in that state.
        if (isInvited) {
            inviteCodeEdit.setHint(App.getStr(R.string.wx_inviteed));
            inviteCodeEdit.setFocusable(false);
        } else {
            titleBar.addTextButton(R.id.none, R.string.complete, this::onBackClicked);
        }
    }

    /**
     * Bound to the title-bar complete button; it runs the submission.
     */
    private void onBackClicked(View view) {
        submitInviteCode();
    }

    private void submitInviteCode() {
        // Trimming makes whitespace-only input count as empty, which shows the invite_code_empty
        // toast and sends no request.
        final String inviteCode = inviteCodeEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(inviteCode)) {
            submitCode(inviteCode);
        } else {
            ToastUtils.showToast(R.string.invite_code_empty);
        }
    }

    private void submitCode(String inviteCode) {
        HttpManager.requestWithParams(this, "submit_invite_code", new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean isFromCache, int code, Map<String, String> params, String data) {
                // Leaves the callback when the fragment has detached, because the branches below
                // use getActivity().
                if (getActivity() == null) {
                    return;
                }
                final int flag = JsonUtils.toInt(params.get("flag"));
                final int value = JsonUtils.toInt(params.get("score"));
                // The flag is read only when isFromCache is true. A flag of 1 refreshes user data,
                // shows the score through exchange_value and closes the activity. A flag of 0
                // shows already_exchanged, and any other flag does nothing. When isFromCache is
                // false, invite_code_fail is shown through the success prompt.
                if (isFromCache) {
                    if (1 == flag) {
                        // The event is posted before finish() so its subscribers refresh while the
                        // activity is closing.
                        BusProvider.post(new InitUserDataEvent());
                        ToastUtils.showInfoPrompt(App.getStr(R.string.exchange_value, value));
                        getActivity().finish();
                    } else if (0 == flag) {
                        ToastUtils.showToast(App.getStr(R.string.already_exchanged));
                    }
                } else {
                    ToastUtils.showSuccessPrompt(App.getStr(R.string.invite_code_fail));
                }
            }

            @Override
            public void onFail(boolean isFromCache, Exception e) {

            }
        }, inviteCode);
    }

    @Override
    public void onComplete(Object response) {
        // The cast expects a JSONObject; any other response type throws ClassCastException here.
        handleQqResult((JSONObject) response);
    }

    protected void handleQqResult(JSONObject response) {
        try {
            // A null response returns silently. Only a "ret" value that reads as "0" shows the
            // success toast. A missing "ret" makes getString throw JSONException, which is logged,
            // and no toast is shown.
            if (null == response) {
                return;
            }
            if ("0".equals(response.getString("ret"))) {
                ToastUtils.showSuccessPrompt(App.getStr(R.string.wx_invite_share));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError e) {
        // The raw error detail from the QQ SDK is shown to the user.
        ToastUtils.showToast("onError: " + e.errorDetail);
    }

    @Override
    public void onCancel() {
        ToastUtils.showToast(R.string.str_login_cancle);
    }
}
