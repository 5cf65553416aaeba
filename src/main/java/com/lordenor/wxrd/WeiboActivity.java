/*
 * Posts an invite link to Weibo. The launching intent picks the action, and a stored access token
 * decides whether the share request is sent at once or SSO authorization runs first. Authorization
 * state lives in ssoHandler, and onActivityResult forwards to it only after authorize has created
 * it. Share outcomes arriving through onResponse are reported as toasts.
 */
package com.lordenor.wxrd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavanor.wxkd.wxapi.WXAction;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

public class WeiboActivity extends Activity implements IWeiboHandler.Response {

    /**
     * Null until authorize runs, which is why onActivityResult checks it before forwarding a
     * result.
     */
    public SsoHandler ssoHandler;
    private WeiboAuth weiboAuth;
    Oauth2AccessToken accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo);

        ViewHelper.init(this);
        handleIntent(savedInstanceState);
    }

    private void handleIntent(Bundle savedInstanceState) {

        // Only action 1 is handled. A missing extra (-1) or any other value closes the activity
        // immediately.
        switch (getIntent().getIntExtra("WeiboActivity", -1)) {
            case 1:
                shareToWeibo(this, getIntent().getStringExtra("inviteurl"));
                break;

            default:
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // 0: success, 1: cancelled, 2: failed
        switch (baseResp.errCode) {
            case 0:
                Toast.makeText(App.getAppContext(), R.string.share_success, Toast.LENGTH_LONG).show();
                // Only a success hands the response's transaction to WXAction. Cancel and failure
                // just toast, and codes other than 0 to 2 are ignored.
                WXAction.getInstance().run(baseResp.transaction);
                break;
            case 1:
                Toast.makeText(App.getAppContext(), R.string.share_cancled, Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(App.getAppContext(),
                        App.getAppContext().getResources().getString(R.string.share_failed) + "Error Message: " + baseResp.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
    }

    public void authorize(Activity activity, boolean share) {
        weiboAuth = new WeiboAuth(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new SsoHandler(activity, weiboAuth);
        // The share flag travels into the callback, so it knows whether the authorization was
        // started for a share.
        ssoHandler.authorize(new WeiboAuthCallback(this,share));
    }


    public void shareToWeibo(Activity activity, String url) {
        // An empty or missing token under key 20 sends the user through authorize with share set
        // to true instead of requesting.
        String accessToken = PrefernceUtils.getString2(20);
        if (!TextUtils.isEmpty(accessToken)) {
            // The posted text is the weibo_share_content string with the url appended directly
            // after it.
            HttpManager.requestWithParams(this, "share_toweibo", new WeiboShareCallback(this), "YOUR_WEIBO_APP_KEY",
                    accessToken, App.getResString(R.string.weibo_share_content) + url, "http://files.example/share.png", "0");
        } else {
            authorize(this, true);
        }
    }
}
