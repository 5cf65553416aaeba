/*
 * Android test case that so far only declares a log tag.
 */
package com.lordenor.wxrd.test;

import android.test.AndroidTestCase;

public class NetWorkTest extends AndroidTestCase {
    protected static final String TAG = "NetWorkTest";
}
