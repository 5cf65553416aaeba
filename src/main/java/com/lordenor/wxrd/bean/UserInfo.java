/*
 * Public-field user record. Amounts, scores and codes are strings, while sign, the binding
 * statuses and the unread counts are ints.
 */
package com.lordenor.wxrd.bean;

/**
 * 用户信息(登录后由服务器返回，json保存在pref 102)
 */
public class UserInfo {
    public String uid;
    public String nickname;
    public String avatar;
    public String gender;
    public String mobile;
    public String level;
    public String invite_code;
    public String invite_word;
    public String beinvit_code;
    public String user_cookie;
    public String money;
    public String yesterday_money;
    public String today_score;
    public String score;
    public String share_num;
    public String total_income;
    public int sign;
    public int is_invited;
    public int is_newred;
    public int is_newapprenred;
    public int is_invite_packet;
    public int phone_status;
    public int wx_status;
    public int qq_status;
    public int sina_status;
    public int unread_reply;
    public int unread_notice;
    public int unread_message;

    /**
     * Only sign equal to 1 counts as signed; 0, or any other value, reads as not signed.
     */
    public boolean isSign() {
        return 1 == sign;
    }
}
