/*
 * Event id strings for Umeng analytics, grouped by screen: the user centre, splash, home,
 * category, ranking, subscription and login. They are the kind of ids that UMUtils forwards to
 * MobclickAgent.onEvent. The reported id is the string value, not the constant name.
 */
package cn.callerio.news.cons;

public class UMKeys {

    /**
     * 我的
     */
    public static final String LOGIN_SUCCESS = "login_success";     // 成功登陆后
    public static final String USER_SHOW = "user_show";             // 点击我的展示

    public static final String USER_RECENT_READ = "user_recent_read";   // 我的-最近阅读
    public static final String USER_COLLECT = "user_collect";           // 我的-我的收藏
    /**
     * The reported spelling is "user_invate_code". Changing the value reports the event under a
     * new id, while renaming the constant does not.
     */
    public static final String USER_INVITE_CODE = "user_invate_code";    // 我的-填写邀请码
    public static final String USER_INVITE_PERSON = "user_invate_persion";
    public static final String USER_TASK = "user_task";                 // 我的-做任务
    public static final String USER_INCOME = "user_income";             // 我的-我的收益
    public static final String USER_EXCHANGE = "user_exchange";         // 我的-兑换记录
    public static final String USER_LEARN = "user_learn";               // 我的-新手教程
    public static final String USER_FEEDBACK = "user_feedback";         // 我的-意见反馈
    public static final String USER_RATE = "user_rate";                 // 我的-去评分
    public static final String USER_SETTING = "user_setting";           // 我的-设置
    /**
     * USER_MESSAGE and USER_MESSAGE_ALIAS both hold "user_message", so either constant reports as
     * the same event.
     */
    public static final String USER_MESSAGE = "user_message";             // 消息设置（开关）
    /**
     * Unlike the other ids, this value is upper case.
     */
    public static final String SIGN = "SIGN";
    /**
     *  开关 -消息通知
     */
    public static final String USER_MESSAGE_ALIAS = "user_message";

    /**
     * 开屏
     */
    public static final String SPLASH = "splash";                   // 开屏到达率
    public static final String SPLASH_CLICK = "splash_click";       // 点击开屏
    public static final String SPLASH_PASS = "splash_pass";         // 跳过

    /**
     * 首页
     */
    public static final String HOME = "home";                       // 首页进入次数 首页展示
    public static final String HOME_REFRESH = "home_refresh";       // 首页刷新次数
    /**
     * The _read, _ad and _share suffixes repeat for home, category and rank, giving one id per
     * screen and action.
     */
    public static final String HOME_READ = "home_read";
    public static final String HOME_AD = "home_ad";
    public static final String HOME_SHARE = "home_share";

    /**
     * 文章分类页
     */
    public static final String CATEGORY = "category";                // 子分类展示
    public static final String CATEGORY_READ = "category_read";
    public static final String CATEGORY_REFRESH = "category_refresh";
    public static final String CATEGORY_SHARE = "category_share";
    public static final String CATEGORY_AD = "category_ad";

    /**
     * 排行榜
     */
    public static final String RANK_SHOW = "rank_show";             // 排行进入次数 展示
    /**
     * The category ranking uses the short form "rank_cat".
     */
    public static final String RANK_CATEGORY = "rank_cat";          // 按照分类查看排行榜
    public static final String RANK_ALL = "rank_all";               // 按时间查看排行榜
    public static final String RANK_READ = "rank_read";             // 查看排行榜阅读
    public static final String RANK_SHARE = "rank_share";
    public static final String RANK_AD = "rank_ad";

    /**
     * 订阅
     */
    public static final String SUBSCRIBE = "subscribe";             // 订阅访问次数/进入订阅-点击订阅按钮
    public static final String SUBSCRIBE_CLICK = "subscribe_click"; // 点击头部
    public static final String SUBSCRIBE_MORE = "subscribe_more";   // 点击推荐更多
    /**
     * The reported value is spelled "subscribe_recommand".
     */
    public static final String SUBSCRIBE_RECOMMEND = "subscribe_recommand";     // 进入推荐内容
    public static final String SUBSCRIBE_ADD = "subscribe_add";     // 点击添加订阅


    /**
     * 未分类
     */
    public static final String LOGIN_SHOW = "login_show";           // 账号登陆按钮访问次数
    /**
     * This is separate from LOGIN_SUCCESS, so an attempt and a success count as different events.
     */
    public static final String LOGIN = "login";                     // 账号登陆

}
