/*
 * Reports only user drags, with the current maximum and progress, through a listener adapted onto
 * SeekBar's own change listener.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 可拖动的进度条:用户拖动时回调(最大值,进度)。
 */
public class MusicProgressBar extends SeekBar {

	public interface OnProgressChangeListener {
		void onProgressChanged(MusicProgressBar musicProgressBar, int max, int progress);
	}

	public MusicProgressBar(Context context) {
		this(context, null);
	}

	public MusicProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(float progress) {
		// The fraction is truncated, so 42.9 sets 42.
		setProgress((int) progress);
	}

	public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
		// Replaces any earlier SeekBar change listener, since a SeekBar keeps only one.
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Calls from setProgress arrive with fromUser false and are not reported.
				if (fromUser && null != listener) {
					listener.onProgressChanged(MusicProgressBar.this, getMax(), progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}
}
