/*
 * Holds five server-supplied text fields, which get() parses from the JSON string stored under
 * preference key 122; any exception while reading or parsing is printed, and get() then returns
 * null.
 */
package cn.callerio.news.model;

import android.support.annotation.Keep;

import com.lordenor.wxrd.util.JsonUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

@Keep
public class ConfigExplainModel {

    public String user_central_title;
    public String user_central_desc;
    public String font_set_describe;
    public String article_share_prompt;
    public String one_withdraw_desc;

    public static ConfigExplainModel get() {
        ConfigExplainModel mConfigModel = null;
        try {
            mConfigModel = JsonUtils.fromJson(PrefernceUtils.getString2(122), ConfigExplainModel.class);//得到配置文件
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mConfigModel;
    }
}
