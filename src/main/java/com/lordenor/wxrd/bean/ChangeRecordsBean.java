package com.lordenor.wxrd.bean;

/**
 * Holds one exchange record: the gift exchanged and its status text.
 */
public class ChangeRecordsBean {
    public String gift;//兑换礼品
    public String status;//兑换状态
}
