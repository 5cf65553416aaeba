// Stand-in for the Weibo SDK's IWeiboHandler (stubs/): an activity that takes share results.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
