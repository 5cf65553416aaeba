/*
 * Task summary that holds score, bonus, name, total_num and sussce_num as strings.
 */
package com.lordenor.wxrd.bean;

public class UserTaskBean {
    public String score;
    public String bonus;
    public String total_num;
    public String sussce_num;
    public String name;
}
