/*
 * Holds a user's read counts: the overall sum and today's count.
 */
package com.lordenor.wxrd.bean;

public class UserReadData {
    public int sum;
    public int today;
}
