/*
 * Holds one reply for the message centre. Server fields sit alongside nested replies and
 * client-side display state: a parent link, header, bottom and loading flags, and floor counters.
 * clone copies only the server-side fields and is_support, and leaves all display state at its
 * defaults.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

/**
 * @description 消息中心回复实体类
 */
public class ReplyMessage implements Cloneable {

    public String account_id;
    public int floor;
    public String content;
    public String commentid;
    public int display;
    public String uid;
    public String nickname;
    public String id;
    public int support;
    public String thumb;
    public String article_id;
    public String url;
    public String is_read;
    public String moble_model;
    public String title;
    public long add_time;
    public String avatar;
    public List<ReplyMessage> reply;

    public ReplyMessage parent;
    /**
     * -1 means no state has been set yet, and clone also leaves copies at -1.
     */
    public int commentState = -1;
    public boolean isHeader;
    public boolean isBottom;
    public boolean isLoad;
    public int floorNumber = 0;
    public int floorCount = 0;
    public int currentFloor;
    public int currentCount;
    public boolean isLoading;
    public ReplyMessage() { }
    public ReplyMessage(String title) {
        this.title = title;
    }
    public int is_support;

    @Override
    public ReplyMessage clone() {
        ReplyMessage comment = new ReplyMessage();
        comment.id = id;
        comment.uid = uid;
        comment.nickname = nickname;
        comment.moble_model = moble_model;
        comment.content = content;
        comment.support = support;
        comment.add_time = add_time;
        comment.avatar = avatar;
        comment.reply = reply;
        comment.display = display;
        comment.floor = floor;
        comment.article_id = article_id;
        comment.title = title;
        comment.account_id = account_id;
        comment.url = url;
        comment.thumb = thumb;
        comment.commentid = commentid;
        comment.is_support = is_support;
        return comment;
    }
}
