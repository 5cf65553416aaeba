/*
 * Public-field holder of the four strings that make up a delivery address.
 */
package com.lordenor.wxrd.bean;

/**
 * 收货地址
 */
public class UserAddressBean {
	public String username;
	public String telephone;
	public String area;
	public String address;
}
