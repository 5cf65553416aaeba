/*
 * Holds the int codes used as ActionManager keys, and the Action marker annotation.
 */
package com.lordenor.wxrd.action;

public class MyAction {
	public static final int ACTION_FIRST = 1;
	public static final int ACTION_SECOND = 2;
	public static final int ACTION_THIRD = 3;

	public @interface Action {
	}

}
