// Stand-in for the Weibo SDK's WeiboShareSDK (stubs/). Its share API answers as Weibo does for a
// user who posts: a request with content reports ERR_OK (an empty one ERR_FAIL) with the request's
// transaction, to the sharing activity when it takes results (IWeiboHandler.Response), on the main thread.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.constant.WBConstants;

public final class WeiboShareSDK {
    private static final int SUPPORT_API = 10352;

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                // Always true here, while the Weibo SDK checks whether the Weibo client is
                // installed on the device.
                return true;
            }

            @Override
            public boolean registerApp() {
                return appKey != null && !appKey.isEmpty();
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return true;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return SUPPORT_API;
            }

            @Override
            public boolean sendRequest(BaseRequest request) {
                if (request == null) return false;
                final BaseResponse resp = new BaseResponse();
                resp.transaction = request.transaction;
                resp.errCode = request.hasContent() ? WBConstants.ErrorCode.ERR_OK : WBConstants.ErrorCode.ERR_FAIL;
                resp.errMsg = request.hasContent() ? null : "nothing to share";
                if (context instanceof IWeiboHandler.Response) {
                    new Handler(Looper.getMainLooper()).post(() -> ((IWeiboHandler.Response) context).onResponse(resp));
                }
                return resp.errCode == WBConstants.ErrorCode.ERR_OK;
            }
        };
    }
}
