// Stand-in for the Weibo SDK's IWeiboShareAPI (stubs/): sends shares to Weibo.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    boolean registerApp();

    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    boolean sendRequest(BaseRequest request);
}
