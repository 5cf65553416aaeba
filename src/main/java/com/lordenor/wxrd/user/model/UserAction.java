/*
 * Short two-letter codes, kept as interface constants, that label the kind of each recorded user
 * action.
 */
package com.lordenor.wxrd.user.model;

public interface UserAction {
    /**
     * 收藏
     */
    String COLLECT = "CO";
    /**
     * 打开界面
     */
    String OPEN = "OP";
    /**
     * 点击
     */
    String CLICK = "CK";
    /**
     * 统计用户
     */
    String ACCOUNT = "AC";

    /***相册**/
    String ALBUM = "AL";

    /**
     * page标识
     **/
    String PAGE = "PA";

}
