/*
 * Search page entity: every Article field plus a description, a search bar switch, hint text and a
 * channel list.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;

/**
 * 搜索实体类
 */
public class SearchInfo extends Article {

	public String decription;
	public boolean show_search_bar;// :是否搜索框
	public String show_search_hint;// :搜索输入框提示词
	public ArrayList<ChannelsInfo> channels;

}
