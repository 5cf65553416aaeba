// Stand-in for the WeChat SDK's IWXAPIEventHandler (stubs/): receives what WeChat hands back to the app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
