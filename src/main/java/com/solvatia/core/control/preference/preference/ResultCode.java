/*
 * Integer constants: a base value of 100, plus 1 and 2.
 */
package com.solvatia.core.control.preference.preference;

public interface ResultCode {

    int CODE_BASE = 100;

    int CODE_FIRST = 1;

    int CODE_SECOND = 2;

}
