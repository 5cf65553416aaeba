/*
 * Callback that receives a CustomDialog together with an arbitrary result object.
 */
package com.lordenor.wxrd.listener;

import com.lordenor.wxrd.ui.dialog.CustomDialog;

public interface DialogCallBackListener {

    void onDialogCallback(CustomDialog dialog, Object obj);
}
