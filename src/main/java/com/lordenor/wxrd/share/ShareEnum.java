/*
 * Entries of the share panel, each pairing a display label with a drawable resource; values()
 * returns them in declared order.
 */
package com.lordenor.wxrd.share;

import com.quavanor.wxkd.R;

/**
 * 分享面板中的各项, 按声明顺序排列
 */
public enum ShareEnum {
	WEIXIN("微信", R.drawable.share_weixin),
	WEIXIN_CIRCLE("朋友圈", R.drawable.share_weixin_circle),
	QQ("手机QQ", R.drawable.share_qq),
	QZONE("QQ空间", R.drawable.share_qzone),
	FONT("字体", R.drawable.share_font),
	ACCOUNT("查看媒体", R.drawable.share_account),
	REPORT("举报", R.drawable.share_report);

	private final String name;
	private final int iconRes;

	ShareEnum(String name, int iconRes) {
		this.name = name;
		this.iconRes = iconRes;
	}

	public String getName() {
		return name;
	}

	public int getIconRes() {
		return iconRes;
	}
}
