/*
 * One callback given the view itself and its new checked state.
 */
package com.lordenor.wxrd.widget;

/**
 * SwitchView的开关状态变化回调
 */
public interface OnSwitchCheckedChangeListener {
	void onCheckedChanged(SwitchView v, boolean isChecked);
}
