// Stand-in for the WeChat SDK's WXAPIFactory (stubs/). The link answers as WeChat does for a user
// who approves: a sign-in request gets an OK answer with a fresh code, a share gets an OK answer.
// As with WeChat, the answer comes back as an intent to the app's <package>.wxapi.WXEntryActivity,
// whose handleIntent call hands it to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public final class WXAPIFactory {
    private static final String EXTRA = "wxstub.resp";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Only checks that the id is non-empty in this stub, unlike the WeChat SDK, which
                // registers the app with WeChat.
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true in this stub, unlike the WeChat SDK, which reports whether WeChat is
                // really installed.
                return true;
            }

            @Override
            public boolean openWXApp() {
                // Returns true without starting anything in this stub, unlike the WeChat SDK,
                // which launches WeChat.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null) return false;
                Bundle resp = new Bundle();
                resp.putInt("type", req.getType());
                resp.putInt("errCode", BaseResp.ErrCode.ERR_OK);
                resp.putString("transaction", req.transaction);
                if (req instanceof SendAuth.Req) {
                    resp.putString("code", "wx" + UUID.randomUUID().toString().replace("-", ""));
                    resp.putString("state", ((SendAuth.Req) req).state);
                } else if (!(req instanceof SendMessageToWX.Req)) {
                    return false;
                }
                String pkg = context.getPackageName();
                Intent intent = new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"))
                        .putExtra(EXTRA, resp).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle b = intent == null ? null : intent.getBundleExtra(EXTRA);
                if (b == null || handler == null) return false;
                BaseResp resp;
                if (b.getInt("type") == 1) {
                    com.tencent.mm.sdk.modelmsg.SendAuth.Resp auth = new com.tencent.mm.sdk.modelmsg.SendAuth.Resp();
                    auth.code = b.getString("code");
                    auth.state = b.getString("state");
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = b.getInt("errCode");
                resp.transaction = b.getString("transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
