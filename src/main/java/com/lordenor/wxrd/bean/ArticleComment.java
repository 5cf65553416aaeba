/*
 * Comment entry that mixes data from the server (id, uid, content, support, reply, floor) with
 * list display state (isLoading, isHeader, isBottom, isHot, floor counters, parent). The clone
 * method copies only the server data.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

/**
 * 文章评论实体类.
 */
public class ArticleComment implements Cloneable {

    /**
     * 当前状态
     */
    public int commentState = -1;

    public String title;

    public int currentCount;

    public String id;

    public String uid;

    public String nickname;

    public String moble_model;

    public String content;

    public int support;

    public long add_time;

    public String avatar;

    public List<ArticleComment> reply;

    public boolean isLoading;

    public boolean isHeader;

    public int display;

    public int floor;

    public int floorNumber = 0;

    public int floorCount = 0;

    public int currentFloor;

    public boolean isLoad;

    public boolean isBottom;

    public boolean isHot;

    public int is_support;

    public ArticleComment parent;

    public ArticleComment() {

    }

    public ArticleComment(String title) {
        this.title = title;
    }

    /**
     * Builds a new object rather than calling super.clone, so no CloneNotSupportedException
     * arises. The display state keeps its defaults (commentState -1, floorNumber 0, parent null,
     * title null). The reply list is shared by reference, so changes to it show in both copies.
     */
    @Override
    public ArticleComment clone() {
        ArticleComment comment = new ArticleComment();
        comment.id = this.id;
        comment.uid = this.uid;
        comment.nickname = this.nickname;
        comment.moble_model = this.moble_model;
        comment.content = this.content;
        comment.support = this.support;
        comment.add_time = this.add_time;
        comment.avatar = this.avatar;
        comment.reply = this.reply;
        comment.display = this.display;
        comment.floor = this.floor;
        comment.is_support = this.is_support;
        return comment;
    }

}
