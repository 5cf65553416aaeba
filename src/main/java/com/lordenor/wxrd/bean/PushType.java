package com.lordenor.wxrd.bean;

/**
 * Int codes for push kinds; only 0, 2 and 3 are defined.
 */
public interface PushType {

  int ARTICLE_TYPE = 0;
  int SYSTEM_INFO_TYPE = 2; // 系统消息 关闭活动
  int SYSTEM_INFO_TYPE_NEW = 3; // 系统消息
}
