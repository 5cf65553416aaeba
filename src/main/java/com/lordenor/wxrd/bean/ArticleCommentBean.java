/*
 * Comment record whose reply list holds nested ArticleCommentBean objects, so a comment and its
 * replies form a tree.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

public class ArticleCommentBean {
    public String display;
    /**
     * Defaults to -1 rather than 0 until a state is set.
     */
    public int commentState = -1;
    //评论状态
    public String id;
    public String nickname;
    public String content;
    public String avatar;
    public String uid;
    public String moble_model;
    public String support;
    public int floor;
    public String is_support;
    public int floorNumber = 0;
    //楼数
    public int floorCount = 0;
    //楼数
    public List<ArticleCommentBean> reply;
}
