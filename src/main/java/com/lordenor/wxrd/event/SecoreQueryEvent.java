package com.lordenor.wxrd.event;

/**
 * 重新查询积分
 */
public class SecoreQueryEvent {
}
