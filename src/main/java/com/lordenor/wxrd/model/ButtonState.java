/*
 * Holds one public integer constant, COMMENT_SUBMIT, set to 1.
 */
package com.lordenor.wxrd.model;

public class ButtonState {
    public final static int COMMENT_SUBMIT = 1;
}
