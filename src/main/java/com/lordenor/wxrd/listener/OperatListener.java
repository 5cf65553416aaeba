/*
 * Callback that takes an operation code, such as OP_CODE_1 to OP_CODE_5, and a bundle of
 * arguments.
 */
package com.lordenor.wxrd.listener;

import android.os.Bundle;

public interface OperatListener {

    int OP_CODE_1 = 1;
    int OP_CODE_2 = 2;
    int OP_CODE_3 = 3;
    int OP_CODE_4 = 4;
    int OP_CODE_5 = 5;

    void onOperation(int code, Bundle bundle);
}
