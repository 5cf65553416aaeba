/*
 * Event carrying a long mode value in a public mutable field.
 */
package com.lordenor.wxrd.event;

/**
 * 图片是否为 无图模式变化时触发
 * 
 */
public class ImageModeChangeEvent {

	public long mode;
	
	public ImageModeChangeEvent(long mode) {
		this.mode = mode;
	}
}
