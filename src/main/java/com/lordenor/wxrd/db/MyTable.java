package com.lordenor.wxrd.db;

import android.net.Uri;

public class MyTable {
    /**
     * Every URI below is built on this authority, so changing it moves all of them at once.
     */
    public static final String AUTHORITY = "com.quavanor.wxrd";

    public static final String TABLE_HOTSPOT = "hotspot";                       // TABLE_HOTSPOT表
    public static final String TABLE_HOTSPOT_URI = "hotspot_image";             // hotspot图片表
    public static final String TABLE_HOTSPOT_ID = "hotspot_id";                 // hotspot的id列表
    /**
     * The table is literally named column, and MyDb's DROP TABLE statements use this same word.
     */
    public static final String TABLE_COLUMN = "column";                         // 栏目表
    public static final String TABLE_SUBSCRIBE = "subscribe";                   // 订阅号表
    public static final String TABLE_ARTICLE = "article";                       // 新闻表
    public static final String TABLE_CONFIG = "config";                         // 配置表
    public static final String TABLE_SEARCH_HISTORY = "search_history";         // 搜索历史
    public static final String TABLE_USER = "user";                             // 用户
    public static final String TABLE_THEME_ATTR = "theme_attr";                 // 夜间模式资源
    public static final String TABLE_THEME_LAYOUT = "theme_layout";             // 夜间模式布局
    public static final String TABLE_ACTIVE_CONFIG = "active_config";           // 活动列表
    public static final String TABLE_REFRESH_CHANNEL_TIME = "refresh_channel_time";  // 栏目刷新频率
    public static final String TABLE_ZHUANGBI_CATEGORY = "zhuangbi_category";  // 装壁分类
    public static final String TABLE_SHARE_TIMES = "share_times";  // 分享得金币次数处理
    public static final String TABLE_TIMED_TASK = "timed_task";  //定时任务

    public static final Uri URI_HOTSPOT = Uri.parse("content://" + AUTHORITY + "/" + TABLE_HOTSPOT);
    public static final Uri URI_ZHUANGBI_CATEGORY = Uri.parse("content://" + AUTHORITY + "/" + TABLE_ZHUANGBI_CATEGORY);
    public static final Uri URI_HOTSPOT_IMAGE = Uri.parse("content://" + AUTHORITY + "/" + TABLE_HOTSPOT_URI);
    public static final Uri URI_COLUMN = Uri.parse("content://" + AUTHORITY + "/" + TABLE_COLUMN);
    public static final Uri URI_SUBSCRIBE = Uri.parse("content://" + AUTHORITY + "/" + TABLE_SUBSCRIBE);
    public static final Uri URI_ARTICLE = Uri.parse("content://" + AUTHORITY + "/" + TABLE_ARTICLE);
    public static final Uri URI_CONFIG = Uri.parse("content://" + AUTHORITY + "/" + TABLE_CONFIG);
    public static final Uri URI_SEARCH_HISTORY = Uri.parse("content://" + AUTHORITY + "/" + TABLE_SEARCH_HISTORY);
    public static final Uri URI_USER = Uri.parse("content://" + AUTHORITY + "/" + TABLE_USER);
    public static final Uri URI_THEME_ATTR = Uri.parse("content://" + AUTHORITY + "/" + TABLE_THEME_ATTR);
    public static final Uri URI_THEME_LAYOUT = Uri.parse("content://" + AUTHORITY + "/" + TABLE_THEME_LAYOUT);
    public static final Uri URI_ACTIVE_CONFIG = Uri.parse("content://" + AUTHORITY + "/" + TABLE_ACTIVE_CONFIG);
    public static final Uri URI_REFRESH_CHANNEL_TIME = Uri.parse("content://" + AUTHORITY + "/" + TABLE_REFRESH_CHANNEL_TIME);
    public static final Uri URI_SHARE_TIMES = Uri.parse("content://" + AUTHORITY + "/" + TABLE_SHARE_TIMES);
    public static final Uri URI_TIMED_TASK = Uri.parse("content://" + AUTHORITY + "/" + TABLE_TIMED_TASK);
    
    /**
     * Hotspot columns from the base table, followed by groups in the order migration steps added
     * them (ad fields, app fields, date_info, marks, recommendation, video, ctype). A query that
     * uses this as its projection returns cursor columns in this order.
     */
    public static final String[] HOTSPOT_COLUMNS = {"_id",
            "id", "a", "wurl", "title", "catid", "thumb", "mid", "input_time", "idx", "wid",
            "account_id", "content", "isoffline", "account", "share", "flag", "isext", "extra",
            "url", "oid", "position", "cat_name", "ct", "is_read",
            "like_num", "share_num", "cmt_num", "read_num", "behot_time",
            "ad_label", "display_type", "image_type", "video", "article_type", "item_type", "ad_id", "source", "description",
            "app_name", "download_url", "pkg", "version", "date_info",
            "special_id", "is_cache",
            "op_mark_iurl", "op_mark", "op_mark_icolor",
            "catname", "is_recom", "step",
            "video_url", "video_time", "avatar",
            "ctype", "video_play_type",
    };
    /**
     * Matches the eleven columns of the hotspot_image table created in onCreate, in the same
     * order.
     */
    public static final String[] HOTSPOT_IMAGE_COLUMNS = {
            "_id", "id", "pic", "url",
            "width", "height", "class_id",
            "url_type", "name", "link_id", "android_address",
    };
    /**
     * Only the id column, although hotspot_id also stores avatar, name and description.
     */
    public static final String[] HOTSPOT_ID_COLUMNS = {"id"};
    /**
     * Matches the channel table as rebuilt in migration case 7, minus _id.
     */
    public static final String[] COLUMN_COLUMNS = {
            "id", "name", "sort",
            "ut", "pic", "description",
            "isNew", "is_use",
    };
    /**
     * Matches the subscribe table created during migration, minus _id.
     */
    public static final String[] SUBSCRIBE_COLUMNS = {
            "id", "avatar", "name", "catid",
            "account", "good_rate", "description",
            "subs", "is_sub", "ut",
    };
    public static final String[] ARTICLE_COLUMNS = {
            "id", "ct", "title", "url", "source"
    };
    public static final String[] CONFIG_COLUMNS = {
            "key", "value"
    };
    public static final String[] SEARCH_HISTORY_COLUMNS = {
            "ct", "word", "type", "ut"
    };
    /**
     * A subset of the user table that leaves out invite_code and the three token columns.
     */
    public static final String[] USER_COLUMNS = {
            "_id",
            "uid",
            "is_blocked",
            "is_invited",
            "mobile",
            "gender",
            "nickname",
            "avatar",
            "phone_status",
            "sina_status",
            "qq_status",
            "wx_status",
    };
    public static final String[] THEME_ATTR_COLUMNS = {
            "_id", "id", "name", "attr", "value"
    };
    public static final String[] THEME_LAYOUT_COLUMNS = {
            "_id", "id", "attrs", "types", "layout"
    };
    public static final String[] ACTIVE_CONFIG_COLUMNS = {
            "id", "ct", "status", "run_time", "ut"
    };
    public static final String[] REFRESH_CHANNEL_TIME_COLUMNS = {
            "id", "ut"
    };
    /**
     * A three-column subset of hotspot columns: behot_time, oid and step.
     */
    public static final String[] HOTSPOT_ORDER_COLUMNS = {
            "behot_time", "oid", "step"
    };
    public static final String[] ZHUANGBI_CATEGORY_COLUMNS = {
            "id", "title", "image"
    };

    /**
     * Matches share_times as created in onCreate, minus _id.
     */
    public static final String[] SHARE_TIMES_COLUMNS = {
            "uid", "articleId", "ut", "type"
    };
    public static final String[] TIMED_TASK_COLUMNS = {
            "id", "task_name", "uid", "package_name", "apk_url", "icon_url", "task_time", "create_time",
            "status", "is_complete", "spendTime", "type"
    };
    /**
     * Sixteen table names, in the same order as the column arrays in ALL_COLUMNS. Adding or moving
     * one here needs the same change there, or lookups by index will pair names with the wrong
     * columns.
     */
    public static final String[] TABLE_NAMES = {
            TABLE_HOTSPOT, TABLE_HOTSPOT_URI, TABLE_HOTSPOT_ID,
            TABLE_COLUMN, TABLE_SUBSCRIBE, TABLE_ARTICLE, TABLE_CONFIG,
            TABLE_SEARCH_HISTORY, TABLE_USER, TABLE_THEME_ATTR, TABLE_THEME_LAYOUT,
            TABLE_ACTIVE_CONFIG, TABLE_REFRESH_CHANNEL_TIME,
            TABLE_ZHUANGBI_CATEGORY, TABLE_SHARE_TIMES,TABLE_TIMED_TASK,
    };


    /**
     * Parallel to TABLE_NAMES: index 0 is the hotspot columns and index 15 is the timed_task
     * columns.
     */
    public static final String[][] ALL_COLUMNS = {
            HOTSPOT_COLUMNS, HOTSPOT_IMAGE_COLUMNS, HOTSPOT_ID_COLUMNS,
            COLUMN_COLUMNS, SUBSCRIBE_COLUMNS, ARTICLE_COLUMNS,
            CONFIG_COLUMNS, SEARCH_HISTORY_COLUMNS, USER_COLUMNS,
            THEME_ATTR_COLUMNS, THEME_LAYOUT_COLUMNS, ACTIVE_CONFIG_COLUMNS, REFRESH_CHANNEL_TIME_COLUMNS,
            ZHUANGBI_CATEGORY_COLUMNS, SHARE_TIMES_COLUMNS,TIMED_TASK_COLUMNS,
    };
}
