/*
 * Holds a comment id and the commenter's uid and nickname, all as Strings.
 */
package com.lordenor.wxrd.bean;

public class RelevantComment {

    public String id;
    public String uid;
    public String nickname;
}
