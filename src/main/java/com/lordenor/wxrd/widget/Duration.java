/*
 * Ten plain constants that carry no fields, values or methods of their own.
 */
package com.lordenor.wxrd.widget;

/**
 * 圆角方位:单个角、一条边的两个角、全部或没有
 */
public enum Duration {
    NONE, ALL, LEFT, TOP, RIGHT, BOTTOM, LEFT_T, LEFT_B, RIGTH_T, RIGTH_B
}
