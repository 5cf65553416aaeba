/*
 * Three money amounts, each held as a String rather than a number.
 */
package com.lordenor.wxrd.bean;

public class PaymentDetailsTotal {
    public String total_money;
    public String account_money;
    public String buy_money;

}
