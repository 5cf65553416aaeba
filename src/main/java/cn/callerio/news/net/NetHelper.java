/*
 * Requests the top article through the shared ApiService and caches its items as JSON under
 * preference key 110. A failure overwrites that key with an empty string, so an article cached by
 * an earlier call does not outlive a failed fetch.
 */
package cn.callerio.news.net;

import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.util.JsonUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

public class NetHelper {
    public static void articleTop() {
        RestApi.getApiService()
                .articleTop()
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber(article -> {
                            BaseResponseModel<Article> base = (BaseResponseModel) article;
                            PrefernceUtils.putString2(110, JsonUtils.toJson(base.getItems()));
                        },
                        throwable -> {
                            PrefernceUtils.putString2(110, "");
                        }));
    }
}
