/*
 * Keeps the guide page's gender choice in a static field until commit writes it to preferences.
 */
package com.lordenor.wxrd.util;

import com.solvatia.core.control.preference.preference.PrefernceUtils;

/**
 * 引导页的选择：先记下，commit() 时一并保存
 */
public class GuideUtils {
	/**
	 * -1 means nothing was chosen since the last commit, and commit then writes nothing.
	 */
	private static int sex = -1;

	/**
	 * @param position 引导页所选性别的位置，从 0 起
	 */
	public static void saveSex(int position) {
		sex = position;
	}

	public static void commit() {
		if (-1 != sex) {
			// 偏好 15 与服务端一样从 1 起（1 男，2 女）
			PrefernceUtils.putInt(15, sex + 1);
			// Reset so that a second commit does not write the same choice again; position 1 is
			// stored as 2 once.
			sex = -1;
		}
	}
}
