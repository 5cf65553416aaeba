package com.lordenor.wxrd.bean;

/**
 * 文章Item的类型.
 */
public interface ArticleItemType {
    int item_0_article = 0;  //普通文章样式(图文)

    int item_1_subject = 1;  //专题

    int item_2_activity = 2; //活动

    int item_3_video = 3;

    int item_4_test = 4; //测试详情界面.

    int item_5_image = 5; //图集

    int item_6_local_ad = 6;//自己的广告

    int item_7_hot_search = 7; //搜索.

    /**
     * Codes jump from 7 to 20. Each value must stay unique because it names one item type.
     */
    int item_20_refresh = 20;

    int item_21_baidu_small = 21;

    int item_22_baidu_big = 22;

    int item_23_baidu_three = 23;

}
