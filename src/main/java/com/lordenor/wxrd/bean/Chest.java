package com.lordenor.wxrd.bean;

import com.lordenor.wxrd.share.ShareInfo;

/**
 * Result of opening a chest: money, score and message texts, next_time, and share data.
 */
public class Chest {
    public String money;

    public String message;

    public String score;

    public long next_time;

    public ShareInfo share;

    public String open_chest_share_msg;
}
