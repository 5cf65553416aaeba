/*
 * Sends a native feed ad request through the given BaiduNative, with download confirmation enabled
 * and download-confirm policy 1. baiduNative must not be null.
 */
package cn.callerio.news.helper;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.RequestParameters;
import com.solvatia.core.control.logcat.Logcat;

public class BaiduHelper {


    public static void requestAd(BaiduNative baiduNative){
        Logcat.log("请求广告关键词");
        RequestParameters requestParameters = new RequestParameters.Builder()
                .confirmDownloading(true)
                .downloadAppConfirmPolicy(1)
                .build();
        baiduNative.makeRequest(requestParameters);
    }
}
