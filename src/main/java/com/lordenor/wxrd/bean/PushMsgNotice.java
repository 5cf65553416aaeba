/*
 * Holds a push notice's int type and its unread counts for messages, replies and notices.
 */
package com.lordenor.wxrd.bean;

public class PushMsgNotice {

  /**
   * type : 0
   * unread_message : 0
   * unread_reply : 24
   * unread_notice : 24
   */

  public int type;
  public int unread_message;
  public int unread_reply;
  public int unread_notice;
}
