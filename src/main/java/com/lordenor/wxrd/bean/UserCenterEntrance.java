/*
 * Two NewBieTask lists, task1 and task2, for the user center entrances.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;

public class UserCenterEntrance {
	public ArrayList<NewBieTask> task1;
	public ArrayList<NewBieTask> task2;
}
