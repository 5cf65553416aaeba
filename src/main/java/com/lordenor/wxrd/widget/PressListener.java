/*
 * Implementations get the pressed view in every callback except cancel, which receives only the
 * repeat count reached.
 */
package com.lordenor.wxrd.widget;

import android.view.View;

/**
 * RepeatLayout的长按回调:开始、每次重复(最后一次count为-1)、结束(重复次数)、取消。
 */
public interface PressListener {
	void startPress(View view);

	void onRepeat(View view, long duration, int count);

	void endPress(View view, int count);

	/** 触摸被取消,默认不处理 */
	default void cancel(int count) {
	}
}
