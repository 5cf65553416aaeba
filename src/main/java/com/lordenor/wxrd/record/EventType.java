/*
 * Defines event type codes 0, 1 and 2 as integer interface constants.
 */
package com.lordenor.wxrd.record;

public interface EventType {
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
}
