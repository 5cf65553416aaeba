/*
 * Holds a user's money figures: current money, the day's amount and the total.
 */
package com.lordenor.wxrd.bean;

public class UserMoneyData {
    public float money;
    public float day;
    public float total;
}
