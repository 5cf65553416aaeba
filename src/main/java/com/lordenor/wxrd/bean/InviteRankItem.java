package com.lordenor.wxrd.bean;

/**
 * 邀请排行中的一名
 */
public class InviteRankItem {
}
