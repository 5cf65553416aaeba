/*
 * One user center banner: image address, title and target link.
 */
package com.lordenor.wxrd.bean;

public class UserCenterBanner {

	public String image;
	public String title;
	public String url;

}
