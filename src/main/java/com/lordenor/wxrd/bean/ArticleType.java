package com.lordenor.wxrd.bean;

/**
 * 文章展示的格式.
 */
public interface ArticleType {

    /**
     * Codes run from 0 to 10 with no gaps, and each must stay unique.
     */
    int AD = 0;

    int AD_BIG = 1;

    int BAIDU_AD = 2;

    int NORMAL = 3;

    int EXTRAS = 4;

    int BIG = 5;

    int OTHER_NO_IAMGE = 6;

    int BIG_SPREAD_APP = 7;

    int NORMAL_SPREAD_APP = 8;

    int REFRESH_ITEM = 9;

    int INIT_INTEREST = 10;
}
