package com.lordenor.wxrd.bean;

/**
 * good_rate is a float here, while AccountBean keeps it as a String.
 */
public class HotSpotListBean {
	public boolean isReaded;
	public int is_follow;
	public float good_rate;
	public String id;// (string) : 账号ID ,
	public String name;// (string) : 账号名称 ,
	public String description;// (string) : 账号描述 ,
	public String follow;// (string) : 关注用户数量 ,
	public String avatar;
	public String account;
}
