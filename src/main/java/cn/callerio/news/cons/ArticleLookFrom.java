/*
 * String tags that record where an article detail was opened from, such as home, a category,
 * search or collections.
 */
package cn.callerio.news.cons;

/**
 * 文章详情 来源记录
 */
public class ArticleLookFrom {
    public static final String HOME = "home";
    public static final String CATEGORY = "cat";
    public static final String ACCOUNT = "account";

    public static final String TOP = "top";
    public static final String COLLECT = "collect ";
    public static final String SPECIAL = "special";
    public static final String SEARCH = "search";
    public static final String OTHERS = "others";

}
