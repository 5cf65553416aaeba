/*
 * Marker event without fields, so subscribers act only on receiving it.
 */
package com.lordenor.wxrd.event;

/**
 * 登出事件
 * 
 * 
 */
public class LoginOutEvent {
	
	public LoginOutEvent(){
		
	}
}
