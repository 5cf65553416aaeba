/*
 * Enumerates the module tags a Note can name; ShareTip is the only one.
 */
package com.lordenor.wxrd.project;

public enum AbandonModule {

    ShareTip;

}
