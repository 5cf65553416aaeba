/*
 * One callback with no arguments; it receives no fling speed or position.
 */
package com.lordenor.wxrd.widget;

/**
 * Told by MyWebView when a fling reaches its bottom edge.
 */
public interface FlingListener {
	void onFling();
}
