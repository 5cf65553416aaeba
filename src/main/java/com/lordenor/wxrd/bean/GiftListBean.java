package com.lordenor.wxrd.bean;

import java.util.ArrayList;

/**
 * Response wrapper with success, error_code and message, plus two lists: topup for points
 * exchanged for cash and shop for points exchanged for gifts.
 */
public class GiftListBean {
    public String error_code;
    public String message;
    public boolean success;

    public ArrayList<GiftBean> topup; //积分兑换现金
    public ArrayList<GiftListTopBean> shop;//积分兑换礼品
}
