/*
 * Defines exception type codes 0 through 3 as integer interface constants.
 */
package com.lordenor.wxrd.record;

public interface ExceptionType {
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
}
