/*
 * Reads the article cached under preference key 110 and parses its JSON into an Article, returning
 * null when nothing is stored.
 */
package cn.callerio.news.helper;

import android.text.TextUtils;

import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.util.JsonUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

public class SPHelper {

    /**
     * 取缓存的文章
     */
    public static Article getCachedArticle() {
        String cache = PrefernceUtils.getString2(110);
        if (!TextUtils.isEmpty(cache)) {
            return JsonUtils.fromJson(cache, Article.class);
        }
        return null;
    }
}
