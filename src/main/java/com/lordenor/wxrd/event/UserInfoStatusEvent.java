/*
 * Event carrying a UserInfo in a public mutable field that subscribers may read or replace.
 */
package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.UserInfo;

/**
 * UserInfo 发生改变时触发
 */
public class UserInfoStatusEvent {

    public UserInfo userInfo;

    public UserInfoStatusEvent(UserInfo userInfo) {
        super();
        this.userInfo = userInfo;
    }
}
